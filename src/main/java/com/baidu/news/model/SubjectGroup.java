/*
 * Plain holder of public string fields with no logic. Each field is null until a caller sets it.
 */
package com.baidu.news.model;

/**
 * 专题列表的一组：所属专题的 id、图片、摘要和栏目的名称、类型
 */
public class SubjectGroup {

    public String subjectId;

    public String subjectImageUrl;

    public String subjectSummary;

    public String columnName;

    public String columnType;
}
