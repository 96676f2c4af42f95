/*
 * Nests the result one level down: ret and messageList both sit inside returnData, and each
 * message reuses the home page's MessageListBean type. No setters exist.
 */
package com.sz.china.mycityweather.util.bean;

import java.util.List;

/**
 * The robot page's suggested questions (DialogDisplayData response); ret 1 means success.
 */
public class RobotPromptBean {

    private ReturnDataBean returnData;

    public ReturnDataBean getReturnData() {
        return returnData;
    }

    public static class ReturnDataBean {

        /**
         * An absent ret stays 0, which is not the success value 1.
         */
        private int ret;
        private List<HomePageBean.ReturnDataBean.DialogBean.MessageListBean> messageList;

        public int getRet() {
            return ret;
        }

        public List<HomePageBean.ReturnDataBean.DialogBean.MessageListBean> getMessageList() {
            return messageList;
        }
    }
}
