/*
 * Field annotation read at runtime by DBUtils and DBManager to name columns, mark the primary key
 * and choose storage for non-basic fields.
 */
package com.aldevio.poisonnovelgirl.dao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
/**
 * 数据库字段的注解
 */
public @interface Column {

    String name() default "";

    boolean id() default false;

    /**
     * Only read for fields that are not String, int or long.
     */
    ColumnType type() default ColumnType.UNKOWN;

    /**
     * 官方类型是明显的存储类型，其他类型是引用关系十分重要
     * 因为引用关系怎么存入数据库，要怎么查询读取是个问题，保存类型成了重要的命题
     * TOONE自动建立，查询的时候自动填充
     */
    public static enum ColumnType {TOONE, TOMANY, SERIALIZABLE, UNKOWN}

    //是否需要被存储或者被读取到内存的时候是否自动被填充
    boolean autofresh() default false;

}
