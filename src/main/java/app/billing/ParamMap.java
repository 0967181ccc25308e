package app.billing;

import java.util.HashMap;

/**
 * The four values live in fields, not as map entries, so a new instance is an empty map.
 */
public class ParamMap extends HashMap<String, String> {
    String firstValue ;
    String secondValue;
    String thirdValue;
    String fourthValue;

    public ParamMap(String param1, String param2, String param3, String param4){
        this.firstValue = param1;
        this.secondValue = param2;
        this.thirdValue = param3;
        this.fourthValue = param4;
    }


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
