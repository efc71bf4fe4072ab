package az.ustad.millionaire.billingutil;

/**
 * An owned or just bought item.
 */
public class Purchase {
    String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() { return mSku; }
}
