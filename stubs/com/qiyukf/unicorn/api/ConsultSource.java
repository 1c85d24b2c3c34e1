// Stand-in for the Qiyu SDK's consult source (com.qiyukf.unicorn.api.ConsultSource): the page the
// visitor asks from and the product card shown in the chat.
package com.qiyukf.unicorn.api;

import java.io.Serializable;

public class ConsultSource implements Serializable {

    public final String uri;
    public final String title;
    public final String custom;
    public ProductDetail productDetail;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
