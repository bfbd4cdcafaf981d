/*
 * Carries an MD5 string. The constructor stores it through setMd5, and toString appends the
 * parent's own description after the md5 value.
 */
package app.protocol.response;

import app.protocol.packet.CommonResponse;

public class DevMd5Response extends CommonResponse{
    public String md5;

    public DevMd5Response(String md5) {
        setMd5(md5);
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public String toString() {
        return "GetDevMD5Response{" +
                "md5='" + md5 + '\'' +
                "} " + super.toString();
    }
}
