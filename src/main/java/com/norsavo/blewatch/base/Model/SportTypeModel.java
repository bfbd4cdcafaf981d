/*
 * Immutable pair of two ints, type and sportStr. Both are set once in the constructor and exposed
 * only through getters, and toString prints both.
 */
package com.norsavo.blewatch.base.Model;

/**
 * description ： 运动类型 Model
 */
public class SportTypeModel {
    private int type;
    private int sportStr;

    public SportTypeModel(int type, int sportStr) {
        this.type = type;
        this.sportStr = sportStr;
    }

    public int getSportStr() {
        return sportStr;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "SportTypeModel{" +
                "type=" + type +
                ", sportStr=" + sportStr +
                '}';
    }
}
