package com.sz.china.mycityweather.model.cityallmessage;

import com.sz.china.mycityweather.util.bean.HomePageBean;

/**
 * One robot hint line of the home page; the same tip item as HomePageBean's dialog messages.
 */
public class HomeRobotTxtBean extends HomePageBean.ReturnDataBean.DialogBean.MessageListBean {
}
