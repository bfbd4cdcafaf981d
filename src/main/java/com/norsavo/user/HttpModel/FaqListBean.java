/*
 * Holds the parsed FAQ reply. getData().getList() gives the entries of the page; total is parsed
 * but has no getter.
 */
package com.norsavo.user.HttpModel;

import java.util.ArrayList;

import network.BaseResponse;

/**
 * Reply of comm/getQuestionAndAnswers: one page of FAQ entries.
 */
public class FaqListBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int total;
        private ArrayList<FaqModel> list;

        public ArrayList<FaqModel> getList() {
            return list;
        }
    }
}
