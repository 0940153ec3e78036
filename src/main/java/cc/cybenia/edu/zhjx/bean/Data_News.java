package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

/**
 * data of NewsListResult: one page of news.
 */
public class Data_News implements Serializable
{
    /**
     * One element per news item of the page, in reply order.
     */
    public Result_News[] data;
}
