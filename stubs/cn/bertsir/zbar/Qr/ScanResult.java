// Stand-in for the zbar scanner library's scan result (cn.bertsir.zbar.Qr.ScanResult).
package cn.bertsir.zbar.Qr;

import java.io.Serializable;

public class ScanResult implements Serializable {

    private String content;
    private int type;

    public ScanResult() {
    }

    public ScanResult(String content, int type) {
        this.content = content;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
