// Stand-in for the Sobot chat service: keeps each visitor's conversation in the app and answers it.
package com.sobot.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in chat service. A conversation belongs to the visitor id (the app's user id); the
 * service greets a new visitor, and answers each message: a message naming a known topic gets that
 * topic's answer, any other message is taken down for a human agent.
 */
public final class SobotChatService {

    /** One line of a conversation. */
    public static final class Message {
        public final boolean fromVisitor;
        public final String text;

        Message(boolean fromVisitor, String text) {
            this.fromVisitor = fromVisitor;
            this.text = text;
        }
    }

    private static final SobotChatService INSTANCE = new SobotChatService();

    /** Topic words and the service's answers. */
    private static final String[][] ANSWERS = {
            {"发票", "订单完成后可在“我的-购买记录”中申请电子发票。"},
            {"退款", "课程购买后7天内且学习进度低于20%可申请退款。"},
            {"下载", "课程详情页点击“下载”即可缓存视频，在“学习-下载”中查看。"},
            {"密码", "请在登录页点击“忘记密码”，用绑定的手机号找回。"},
    };

    private final Map<String, List<Message>> conversations = new LinkedHashMap<>();

    public static SobotChatService get() {
        return INSTANCE;
    }

    /** The visitor's conversation, started with the greeting when new. */
    public synchronized List<Message> open(String visitorId) {
        List<Message> talk = conversations.get(visitorId);
        if (talk == null) {
            talk = new ArrayList<>();
            talk.add(new Message(false, "您好，在线客服为您服务，请问有什么可以帮您？"));
            conversations.put(visitorId, talk);
        }
        return new ArrayList<>(talk);
    }

    /** Sends a visitor's message and returns the service's answer; a blank message is not sent (null). */
    public synchronized String send(String visitorId, String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        List<Message> talk = conversations.get(visitorId);
        if (talk == null) {
            open(visitorId);
            talk = conversations.get(visitorId);
        }
        talk.add(new Message(true, text.trim()));
        String answer = "已收到您的问题，客服人员会尽快回复您。";
        for (String[] topic : ANSWERS) {
            if (text.contains(topic[0])) {
                answer = topic[1];
            }
        }
        talk.add(new Message(false, answer));
        return answer;
    }

    /** Ends every conversation (the app's logout). */
    public synchronized void endAll() {
        conversations.clear();
    }
}
