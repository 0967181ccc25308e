/*
 * Stores four strings in its own fields while also being a HashMap; the constructor puts nothing
 * in the map, which starts empty.
 */
package app.billing;

import java.util.HashMap;

public class ParamMap extends HashMap<String, String> {
    String firstValue ;
    String secondValue;
    String thirdValue;
    String fourthValue;

    public ParamMap(String firstValue, String secondValue, String thirdValue, String fourthValue){
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
    }


    /**
     * Getters read the fields, not the map entries, so put calls do not change what they return.
     */
    public String getSecondValue() {
        return secondValue;
    }

    public String getFirstValue() {
        return firstValue;
    }

    public String getThirdValue() {
        return thirdValue;
    }

    public String getFourthValue() {
        return fourthValue;
    }
}
