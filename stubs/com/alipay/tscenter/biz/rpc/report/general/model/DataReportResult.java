/*
 * Stand-in for the outside data-report result bean (com.alipay tscenter): the field uc.model.ReportConverter reads.
 */
package com.alipay.tscenter.biz.rpc.report.general.model;

public class DataReportResult {
    public String resultCode;
}
