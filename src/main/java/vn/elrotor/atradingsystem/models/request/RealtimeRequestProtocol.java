/*
 * Builds the JSON text of one realtime gateway request by hand. The constructor fills every field
 * but SSeq, which keeps its initial -1 because nothing here assigns it. getJson concatenates the
 * fields into an object string, logs it, and calls three helpers that turn the string arrays into
 * JSON list bodies.
 */
package vn.elrotor.atradingsystem.models.request;

import android.util.Log;

public class RealtimeRequestProtocol {

    static String TAG = RealtimeRequestProtocol.class.getSimpleName();

    private int SSeq = -1;
    private int RSeq;
    private String realtimeActionType; // QRY, SUB, UNSUB
    private String ServiceName;
    private String[] ColId;
    private String[] RowId;
    private String[] RowVal;
    private int FromSeq;
    private int NumRecord;

    public RealtimeRequestProtocol() {
    }

    public RealtimeRequestProtocol(int RSeq, String realtimeActionType, String serviceName, String[] colId, String[] rowId, String[] rowVal, int fromSeq, int numRecord) {
        this.RSeq = RSeq;
        this.realtimeActionType = realtimeActionType;
        this.ServiceName = serviceName;
        this.ColId = colId;
        this.RowId = rowId;
        this.RowVal = rowVal;
        this.FromSeq = fromSeq;
        this.NumRecord = numRecord;
    }

    /**
     * RSeq and SSeq go out as bare numbers while FromSeq and NumRecord are quoted, so FromSeq 0
     * becomes "FromSeq":"0". Values are inserted exactly as stored.
     */
    public String getJson() {
        String json = "{"
                + "\"RSeq\":" + RSeq
                + ",\"SSeq\":" + SSeq
                + ",\"RTAct\":\"" + realtimeActionType + "\""
                + ",\"RTName\":\"" + ServiceName + "\""
                + ",\"ColId\":[" + getColValJson() + "]"
                + ",\"RowId\":[" + getRowIdJson() + "]"
                + ",\"RowVal\":[" + getRowValJson() + "]"
                + ",\"FromSeq\":\"" + FromSeq + "\""
                + ",\"NumRecord\":\"" + NumRecord + "\""
                + "}";
        Log.d(TAG, "getJson: " + json);
        return json;
    }

    private String getColValJson() {
        // A null array gives an empty body, so the key still appears as ColId:[].
        if (ColId == null) return "";

        String val = "";
        for(int i = 0; i < ColId.length; i++) {
            // Comma after each element except the last, so {"A","B"} renders as "A","B" and an
            // empty array renders as nothing.
            if (i != ColId.length - 1) {
                val += "\"" + ColId[i] + "\"" + ",";
            }
            else {
                val += "\"" + ColId[i] + "\"";
            }
        }
        return  val;
    }

    private String getRowIdJson() {
        // Same joining and null handling as getColValJson, applied to RowId.
        if (RowId == null) return "";

        String val = "";
        for(int i = 0; i < RowId.length; i++) {
            if (i != RowId.length - 1) {
                val += "\"" + RowId[i] + "\"" + ",";
            }
            else {
                val += "\"" + RowId[i] + "\"";
            }
        }
        return  val;
    }

    private String getRowValJson() {
        // Same joining and null handling again, applied to RowVal.
        if (RowVal == null) return "";

        String val = "";
        for(int i = 0; i < RowVal.length; i++) {
            if (i != RowVal.length - 1) {
                val += "\"" + RowVal[i] + "\"" + ",";
            }
            else {
                val += "\"" + RowVal[i] + "\"";
            }
        }
        return  val;
    }

    /**
     * Returns the request sequence number given to the constructor, which is 0 after the
     * no-argument constructor.
     */
    public int getRSeq() {
        return RSeq;
    }
}
