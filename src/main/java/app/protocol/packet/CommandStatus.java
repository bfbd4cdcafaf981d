/*
 * Carries the result of a command as a command id, a code and a sub-code, with optional text
 * descriptions. parse builds an instance from a JSON string, and toString emits JSON-style text
 * using the same key names.
 */
package app.protocol.packet;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandStatus {

    /**
     * The three numeric fields are final, while the two descriptions can be set after
     * construction, which is how parse fills them in.
     */
    public final int cmd;
    public final int code;
    public String desc;
    public final int subCode;
    public String subDesc;

    public static final String KEY_CMD = "cmd";
    public static final String KEY_CODE = "code";
    public static final String KEY_DESC = "desc";
    public static final String KEY_SUB_CODE = "sub_code";
    public static final String KEY_SUB_DESC = "sub_desc";

    public CommandStatus(int cmd, int code) {
        this(cmd, code, 0);
    }

    public CommandStatus(int cmd, int code, int subCode) {
        this.cmd = cmd;
        this.code = code;
        this.subCode = subCode;
    }

    /**
     * Returns null for a null or empty string, or when cmd, code or sub_code is missing; desc and
     * sub_desc are optional. Input that is not valid JSON, or an integer key holding a non-numeric
     * value, ends in a RuntimeException that wraps the JSONException. For example,
     * {"cmd":5,"code":0,"sub_code":2} yields cmd 5, code 0, subCode 2 with null descriptions.
     */
    public static CommandStatus parse(String info) {
        if (TextUtils.isEmpty(info)) return null;
        try {
            JSONObject data = new JSONObject(info);
            if (!data.has(KEY_CMD)
                    || !data.has(KEY_CODE)
                    || !data.has(KEY_SUB_CODE)) {
                return null;
            }
            CommandStatus status = new CommandStatus(
                    data.getInt(KEY_CMD),
                    data.getInt(KEY_CODE),
                    data.getInt(KEY_SUB_CODE));
            if (data.has(KEY_DESC)) {
                status.setDesc(data.getString(KEY_DESC));
            }
            if (data.has(KEY_SUB_DESC)) {
                status.setSubDesc(data.getString(KEY_SUB_DESC));
            }
            return status;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public int getCmd() {
        return cmd;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public int getSubCode() {
        return subCode;
    }

    public String getSubDesc() {
        return subDesc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setSubDesc(String subDesc) {
        this.subDesc = subDesc;
    }

    /**
     * Writes the keys in the order cmd, code, desc, sub_code, sub_desc, leaving out each
     * description that is null or empty.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        sb.append("\"").append(KEY_CMD).append("\":").append(cmd)
                .append(", \"").append(KEY_CODE).append("\":").append(code);
        if (!TextUtils.isEmpty(desc)) {
            sb.append(", \"").append(KEY_DESC).append("\":\"").append(desc).append("\"");
        }
        sb.append(", \"").append(KEY_SUB_CODE).append("\":").append(subCode);
        if (!TextUtils.isEmpty(subDesc)) {
            sb.append(", \"").append(KEY_SUB_DESC).append("\":\"").append(subDesc).append("\"");
        }
        sb.append("}");
        return sb.toString();
    }
}
