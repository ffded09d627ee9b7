/*
 * Runnable that sends one report request through the owner's RPC client and stores the response as
 * DataReporter's shared result.
 */
package unnamed;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

/**
 * 数据上报
 *
 */
public class DataReportTask
  implements Runnable
{
  public final DataReporter owner;
  public final DataReportRequest request;

  public DataReportTask(DataReporter reporter, DataReportRequest reportRequest)
  {
    this.owner = reporter;
    this.request = reportRequest;
  }

  @Override
  public void run()
  {
    try {
      DataReporter.setResult(DataReporter.getRpcClient(this.owner).reportData(this.request));
      return;
    } catch (Throwable pe) {
      DataReportResult dataReportResult = new DataReportResult();
      DataReporter.setResult(dataReportResult);
      DataReporter.getResult().success = false;
      DataReporter.getResult().resultCode = "static data rpc upload error, " + ErrorFormatter.format(pe);
      ErrorFormatter.format(pe);
      return;
    }

  }
}
