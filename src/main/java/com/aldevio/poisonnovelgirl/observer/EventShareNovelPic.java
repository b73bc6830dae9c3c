package com.aldevio.poisonnovelgirl.observer;

//成功发布小说 准备进入生成 分享图片的界面
public class EventShareNovelPic {
}
