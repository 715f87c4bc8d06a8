package com.bralevo.data.bean;

/**
 * Element type of TodayChoicenessFragment.groupList; nothing fills or reads it.
 */
public class DiyBtnGroupBean {
}
