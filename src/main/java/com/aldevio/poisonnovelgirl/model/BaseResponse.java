package com.aldevio.poisonnovelgirl.model;

/**
 * Reply whose data carries nothing the caller reads.
 */
public class BaseResponse {
}
