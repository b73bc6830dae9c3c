/*
 * Holds one ReaderVoucherPageEntity together with two daily counts, todayOverCount and
 * todayGetCount. Unlike most classes beside it, it does not implement Serializable, and all three
 * fields start null.
 */
package com.aldevio.poisonnovelgirl.model;

public class VoucherListEntity {
    private ReaderVoucherPageEntity readerVoucherPage;
    /**
     * The two counts are boxed Long and set separately, and nothing here ties them to the page's
     * contents.
     */
    private Long todayOverCount;
    private Long todayGetCount;

    public ReaderVoucherPageEntity getReaderVoucherPage() {
        return readerVoucherPage;
    }

    public void setReaderVoucherPage(ReaderVoucherPageEntity readerVoucherPage) {
        this.readerVoucherPage = readerVoucherPage;
    }

    public Long getTodayOverCount() {
        return todayOverCount;
    }

    public void setTodayOverCount(Long todayOverCount) {
        this.todayOverCount = todayOverCount;
    }

    public Long getTodayGetCount() {
        return todayGetCount;
    }

    public void setTodayGetCount(Long todayGetCount) {
        this.todayGetCount = todayGetCount;
    }
}
