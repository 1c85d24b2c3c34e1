// Stand-in for the Sobot SDK's product card model (com.sobot.chat.api.model.ConsultingContent).
package com.sobot.chat.api.model;

import java.io.Serializable;

public class ConsultingContent implements Serializable {

    private String sobotGoodsTitle;
    private String sobotGoodsImgUrl;
    private String sobotGoodsDescribe;
    private String sobotGoodsFromUrl;

    public void setSobotGoodsTitle(String sobotGoodsTitle) {
        this.sobotGoodsTitle = sobotGoodsTitle;
    }

    public void setSobotGoodsImgUrl(String sobotGoodsImgUrl) {
        this.sobotGoodsImgUrl = sobotGoodsImgUrl;
    }

    public void setSobotGoodsDescribe(String sobotGoodsDescribe) {
        this.sobotGoodsDescribe = sobotGoodsDescribe;
    }

    public void setSobotGoodsFromUrl(String sobotGoodsFromUrl) {
        this.sobotGoodsFromUrl = sobotGoodsFromUrl;
    }
}
