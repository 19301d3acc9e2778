/* Stand-in for the Wabacus report engine: only what the RDP platform calls. */
package com.wabacus.system.component.application.report.abstractreport.configbean;

/**
 * A statistics row shown under a row group of a list report. The RDP data sets only receive it,
 * so it carries nothing here.
 */
public class AbsListReportRowGroupSubDisplayRowBean {
}
