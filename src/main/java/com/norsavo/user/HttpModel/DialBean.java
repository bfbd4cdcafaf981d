/*
 * Response model for watch-face list requests: the inherited BaseResponse fields plus a data
 * object carrying paging counters and the list of Dial items.
 */
package com.norsavo.user.HttpModel;

import com.norsavo.blewatch.base.Model.Dial;

import java.util.ArrayList;

import network.BaseResponse;

public class DialBean extends BaseResponse {

    public class Data{
        int total;
        int pages;
        int size;
        int pageSize;
        int pageNum;

        ArrayList<Dial> list;

        public ArrayList<Dial> getList(){
            return list;
        }
    }

    private Data data;

    public Data getData(){
        return data;
    }
}
