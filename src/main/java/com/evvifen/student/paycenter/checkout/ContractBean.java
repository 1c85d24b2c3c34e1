/*
 * Holds an agreement response: a message, an integer success flag and a list of Result entries.
 * Each entry carries the agreement's content text plus its id, template id, template name and
 * version id. The class is plain getters and setters with no checks, so every field stays null or
 * zero until set.
 */
package com.evvifen.student.paycenter.checkout;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ContractBean {
    private String msg;
    private int success;
    private List<Result> result;

    public String getMsg() {
        return msg;
    }

    public List<Result> getResult() {
        return result;
    }

    public int getSuccess() {
        return success;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    public void setSuccess(int success) {
        this.success = success;
    }


    /**
     * Result is an inner, non-static class, so creating one directly in code needs an enclosing
     * ContractBean instance.
     */
    @Keep
    public class Result {
        private String content;
        private String id;
        private String protocol_template_id;
        private String template_name;
        private String version_id;

        public String getContent() {
            return content;
        }

        public String getId() {
            return id;
        }

        public String getProtocol_template_id() {
            return protocol_template_id;
        }

        public String getTemplate_name() {
            return template_name;
        }

        public String getVersion_id() {
            return version_id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setProtocol_template_id(String protocol_template_id) {
            this.protocol_template_id = protocol_template_id;
        }

        public void setTemplate_name(String template_name) {
            this.template_name = template_name;
        }

        public void setVersion_id(String version_id) {
            this.version_id = version_id;
        }
    }
}
