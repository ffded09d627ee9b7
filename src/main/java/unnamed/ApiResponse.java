package unnamed;

public class ApiResponse extends BaseResult
{
    public String code;
    public String message;
    public String success;
    public String value;
    public String errorDetail;
    public String requestId;
    public String timestamp;
    public String signature;
    public String extra = "";

    public String getValueOrDefault()
    {
        // A null value reads as "0".
        return value == null ? "0" : value;
    }

    public boolean isSuccessFlag() {
        // Only the exact string "1" counts as success.
        return "1".equals(success);
    }

    public int getResultCode() {
        // Success gives 1 unless TextChecks.check(code) holds. Failure gives 3 for APPKEY_ERROR,
        // otherwise 2.
        if (succeeded) {
            if (TextChecks.check(code)) {
                return 2;
            } else {
                return 1;
            }
        } else {
            if ("APPKEY_ERROR".equals(errorCode)) {
                return 3;
            }
            return 2;
        }
    }

}
