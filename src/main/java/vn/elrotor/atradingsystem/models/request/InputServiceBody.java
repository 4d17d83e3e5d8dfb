/*
 * Turns one request envelope into JSON text. A caller in the same package fills the
 * package-private fields, then getServiceBodyJson writes each one under a fixed capitalized key.
 * Null texts are replaced by "" through text, and InVal is written as an array with its length in
 * TotInVal. getClientSeq exposes the sequence number the envelope carries.
 */
package vn.elrotor.atradingsystem.models.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The REQ_MSG envelope, filled by IOServiceHandle.socketEmit. Every key is always sent; unset
 * text values go out as "".
 */
public class InputServiceBody {
    int clientSeq;
    String workerName;
    String serviceName;
    String operation;
    String[] inVal;
    String acntNo;
    String subNo;
    String otp;
    String makerDt;
    String aprSeq;
    String aprStat;
    String appLoginID;
    String lang;
    String cltVersion;
    String secCode;

    public int getClientSeq() {
        return clientSeq;
    }

    /**
     * One JSON object text, e.g. {"ClientSeq":57,"WorkerName":"ALTxCommon",
     * "ServiceName":"ALTxCommon_Login","Operation":"Q","InVal":["id","pw"],"TotInVal":2,...}.
     */
    public String getServiceBodyJson() {
        try {
            JSONArray values = new JSONArray();
            // A null inVal gives an empty InVal array and TotInVal 0. Null entries inside become
            // "", so ["id",null] goes out as ["id",""] with TotInVal 2.
            int total = inVal == null ? 0 : inVal.length;
            for (int i = 0; i < total; i++) {
                values.put(text(inVal[i]));
            }

            JSONObject body = new JSONObject();
            // ClientSeq is put as a JSON number. Every other field passes through text, so no key
            // ever holds JSON null.
            body.put("ClientSeq", clientSeq);
            body.put("WorkerName", text(workerName));
            body.put("ServiceName", text(serviceName));
            body.put("Operation", text(operation));
            body.put("InVal", values);
            body.put("TotInVal", total);
            body.put("AcntNo", text(acntNo));
            body.put("SubNo", text(subNo));
            body.put("OTP", text(otp));
            body.put("MakerDt", text(makerDt));
            body.put("AprSeq", text(aprSeq));
            body.put("AprStat", text(aprStat));
            body.put("AppLoginID", text(appLoginID));
            body.put("Lang", text(lang));
            body.put("CltVersion", text(cltVersion));
            body.put("SecCode", text(secCode));
            return body.toString();
        } catch (JSONException e) {
            // Only non-finite numbers or null keys fail, and none are put here.
            throw new IllegalStateException(e);
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
