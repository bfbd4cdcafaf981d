/*
 * Stores one card entry per user, with a type, an on/off state and a sort position, and orders
 * entries by that position.
 */
package com.norsavo.blewatch.base.db.dbModel;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class HealthyCardData extends BaseModel implements Comparable<HealthyCardData>{
    public long id;

    public int type;
    public boolean state;
    public int sort;
    public long userId;

    public HealthyCardData() {
    }

    public HealthyCardData(int type, boolean state, int sort,long userId) {
        this.type = type;
        this.state = state;
        this.sort = sort;
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "HealthyCardData{" +
                "id=" + id +
                ", type=" + type +
                ", state=" + state +
                ", sort=" + sort +
                ", userId=" + userId +
                '}';
    }

    @Override
    public int compareTo(HealthyCardData healthyCardData) {
        // Ascending by sort: a card with sort 2 against one with sort 5 gives -3, so the smaller
        // position comes first in a sorted list.
        return this.sort-healthyCardData.sort;
    }
}
