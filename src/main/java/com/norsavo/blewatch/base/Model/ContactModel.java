/*
 * Serializable phone contact: a number and a name, two UI flags (checked, and whether the checkbox
 * shows), and a pinyin spelling used to pick its index section.
 */
package com.norsavo.blewatch.base.Model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * description ： 手机联系人 model
 */
public class ContactModel implements Serializable {
    private boolean isCheck; // 是否选中
    private String mobile; // 手机号码
    private String name; // 联系人姓名
    private boolean isSelect; // 是否显示选择框
    private String ping; // 姓名拼音

    public ContactModel(String mobile, String name) {
        this.mobile = mobile;
        this.name = name;
    }

    public ContactModel() {

    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the upper-cased first letter of the pinyin when it is a Latin letter, and "#"
     * otherwise; e.g. "li" gives "L", while "3d", an empty pinyin or a null pinyin gives "#". The
     * two-argument constructor leaves pinyin null, so setPing must run before sections are
     * meaningful.
     */
    public String getSection() {
        if (TextUtils.isEmpty(ping)) {
            return "#";
        } else {
            String pinyin = ping.substring(0, 1);
            // Compiled on each call; matches() requires the whole one-character string to be a
            // single ASCII letter.
            Pattern p = Pattern.compile("[a-zA-Z]");
            Matcher m = p.matcher(pinyin);
            if (m.matches()) {
                return pinyin.toUpperCase();
            } else {
                return "#";
            }
        }

    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPing(String ping) {
        this.ping = ping;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public String toString() {
        return "DeviceContacts{" +
                "name=" + name + "\'" +
                ", mobile='" + mobile + '\'' +
                '}';
    }
}
