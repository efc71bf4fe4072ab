/*
 * Pairs a drawable resource id with display text, an optional value and a language tag. It also
 * provides a comparator that sorts items by text.
 */
package az.ustad.millionaire.Model;

import java.util.Comparator;

public class ImageTextItem {

    public int ImgResId;
    public String Text;
    public String Value;
    public String Language;

    /**
     * Value stays null with this constructor.
     */
    public ImageTextItem(String txt,int rid,String lang)
    {
        this.ImgResId=rid;
        this.Text=txt;
        this.Language=lang;
    }

    public ImageTextItem(String txt,String val,int rid,String lang)
    {
        this.ImgResId=rid;
        this.Text=txt;
        this.Value=val;
        this.Language=lang;
    }

    /**
     * Uses String's natural, case-sensitive order; Text must be non-null on both items, or
     * compareTo throws.
     */
    public static Comparator<ImageTextItem> COMPARE_TEXT =new Comparator<ImageTextItem>() {
        @Override
        public int compare(ImageTextItem o, ImageTextItem t1) {
            return o.Text.compareTo(t1.Text);
        }

    };

}
