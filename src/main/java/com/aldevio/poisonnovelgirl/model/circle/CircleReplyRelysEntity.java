package com.aldevio.poisonnovelgirl.model.circle;

/**
 * Reply row kept in CircleCommentDetailActivity's reply lists; no field of it is read.
 */
public class CircleReplyRelysEntity {
}
