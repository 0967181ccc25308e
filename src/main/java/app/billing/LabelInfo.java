/*
 * Carries the texts for one label: a code, a title, a subtitle and four detail lines, set once in
 * the constructor and read back through getters.
 */
package app.billing;

public class LabelInfo {


    /**
     * The code comes first in the argument list although the constructor assigns it last; the
     * other six follow in field order.
     */
    public LabelInfo(String code,String title, String subtitle, String detail1, String detail2, String detail3, String detail4){
        this.title = title;
        this.subtitle = subtitle;
        this.detail1 = detail1;
        this.detail2 = detail2;
        this.detail3 = detail3;
        this.detail4 = detail4;
        this.code = code;
    }
    String title ;
    String subtitle;
    String detail1 ;
    String detail2 ;
    String detail3 ;
    String detail4;
    String code;

    public String getDetail4() {
        return detail4;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail3() {
        return detail3;
    }

    public String getDetail1() {
        return detail1;
    }

    public String getDetail2() {
        return detail2;
    }
}
