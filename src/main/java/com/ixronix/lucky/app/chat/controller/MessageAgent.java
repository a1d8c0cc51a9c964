/*
 * Sends and re-sends chat messages through one shared ApiMessage, and keeps the send status of
 * stored outgoing messages in step. sendMessage creates the ApiMessage on first use and remembers
 * the last request. resendFailedMessages scans the message table for rows still at status 0 and
 * submits each again. On a reply it replaces the stored row with the server's message, marked sent
 * and read, and posts a MSG_AUTO_RESEND event. markFailedMessages instead turns every status-0 row
 * into status 2. The class is a singleton reached through getInstance.
 */
package com.ixronix.lucky.app.chat.controller;

import com.android.volley.VolleyError;
import com.core.account.AccountManager;
import com.common.api.BaseRequest;
import com.common.api.BaseResponse;
import com.common.api.IReqCallback;
import com.common.util.AndroidUtils;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiMessage;
import com.ixronix.lucky.app.chat.dbutils.MsgDBHelper;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.message.MMessage;
import com.ixronix.lucky.bean.message.MMessageDB;
import com.ixronix.lucky.bean.message.RespMessage;
import com.ixronix.lucky.bean.message.User;
import com.ixronix.lucky.bean.other.RespBoolean;

import java.util.List;

public class MessageAgent {

    /**
     * Created on first use by sendMessage or recallMessage, with tag as its tag, and reused by
     * every later call.
     */
    private             ApiMessage apiMessage;

    private             String     tag      = "MessageAgent";

    /**
     * Each holds only the most recent request of its kind, because every new call overwrites the
     * reference.
     */
    private             BaseRequest sendRequest;
    private             BaseRequest recallRequest;

    /**
     * The default listener has empty bodies, so the field holds a usable object until setCallback
     * replaces it.
     */
    private             SendCallback callback = new SendCallback() {
        @Override
        public void onSending(MMessageDB message) {

        }

        @Override
        public void onSent(MMessageDB message) {

        }

        @Override
        public void onFailed(MMessageDB message, Exception ex) {

        }
    };

    /**
     * Holder idiom: the JVM builds the instance once, when getInstance first touches this class,
     * under the class-initialisation lock and without an explicit lock here.
     */
    private static class SingletonHolder {
        private static MessageAgent instance = new MessageAgent();
    }

    public static MessageAgent getInstance() {
        return SingletonHolder.instance;
    }

    public void setCallback(SendCallback callback) {
        this.callback = callback;
    }

    private MessageAgent() {
    }

    /**
     * 发送一条消息，并记录本次请求
     */
    public BaseRequest sendMessage(IReqCallback<RespMessage> callback, String conversationId, int msgType, String content, String messageId) {
        if (apiMessage == null) {
            apiMessage = new ApiMessage(tag);
        }
        sendRequest = apiMessage.sendMessage(callback,conversationId,msgType,content,messageId);
        return sendRequest;
    }

    public void resendFailedMessages() {
        List<MMessageDB> msgList = MsgDBHelper.getInstance().findAll();
        if (AndroidUtils.isEmpty(msgList)) return;
        for (MMessageDB msg : msgList) {
            // 0: 发送中
            if (msg.getMsg_send_status() == 0) {
                // The message goes out again with the type the stored row has.
                sendMessage(new IReqCallback() {
                    @Override
                    public void deliverResponse(BaseResponse response) {
                        // The anonymous callback is raw, so the reply arrives as BaseResponse and
                        // is cast back to the RespMessage that sendMessage expects.
                        handleResent((RespMessage) response);
                    }

                    // Errors are ignored, so the row stays at status 0 and is picked up again by
                    // the next resend pass or by markFailedMessages.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    public void handleResent(RespMessage resp) {
                        // The reply's request tag is used as the local row id, the same id passed
                        // as messageId when this send was made, so it selects the row being
                        // replaced.
                        String requestTag = (String) resp.getRequestTag();
                        // The row is read before it is deleted so that its conversation id can be
                        // carried over to the new row below.
                        MMessageDB messageDB = MsgDBHelper.getInstance().findById(requestTag);
                        //先删除再保存
                        MsgDBHelper.getInstance().deleteById(requestTag);

                        MMessage mMessage = resp.getResult().getData();
                        // The server message gets the signed-in account as sender, with id, sex,
                        // name and avatar read from AccountManager.
                        User sender = new User();
                        sender.setId(AccountManager.getUserId());
                        sender.setSex(AccountManager.getUser().getSex());
                        sender.setName(AccountManager.getUser().getName());
                        sender.setAvatar(AccountManager.getUser().getAvatar());
                        mMessage.setSender(sender);

                        // The replacement row keeps the original conversation id but takes its
                        // content and id from the server's message.
                        MMessageDB messageDB1 = new MMessageDB(mMessage,messageDB.getConv_id());
                        // 1: 发送成功
                        messageDB1.setMsg_send_status(1);
                        messageDB1.setHas_been_read(true);
                        MsgDBHelper.save(messageDB1);


                        // The event carries both the old local id under key_msg_id and the new row
                        // under key_msg, so listeners can swap the pending entry for the sent one.
                        LuckyEventBusEntity event = new LuckyEventBusEntity(LuckyEventBusEntity.EventBusType.MSG_AUTO_RESEND);
                        event.setTag(R.string.key_msg_id,requestTag);
                        event.setTag(R.string.key_msg,messageDB1);
                        event.post();
                    }
                },msg.getConv_id(),msg.getType(),msg.getContent(),msg.getId());
            }
        }
    }

    /**
     * Runs on the caller's thread and skips null rows. Rows already at status 1 or 2 are left as
     * they are.
     */
    public void markFailedMessages() {
        List<MMessageDB> msgList = MsgDBHelper.getInstance().findAll();
        if (AndroidUtils.isEmpty(msgList)) return;
        for (MMessageDB msg : msgList) {
            if (msg == null) continue;
            // 把发送中(0)的消息标记为发送失败(2)
            if (msg.getMsg_send_status() == 0) {
                msg.setMsg_send_status(2);
                MsgDBHelper.save(msg);
            }
        }
    }

    /**
     * Uses the same lazily created ApiMessage. The request is kept in recallRequest and is not
     * returned to the caller.
     */
    public void recallMessage(IReqCallback<RespBoolean> callback, String messageId) {
        if (apiMessage == null) {
            apiMessage = new ApiMessage(tag);
        }
        recallRequest = apiMessage.markMessagesRead(callback,messageId);
    }

    /**
     * Listener for the sending, sent and failed stages of a message. It is installed through
     * setCallback.
     */
    public interface SendCallback {
        void onSending(MMessageDB message);
        void onSent(MMessageDB message);
        void onFailed(MMessageDB message, Exception ex);
    }

}
