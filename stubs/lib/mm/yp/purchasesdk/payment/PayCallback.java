// Stand-in for the purchase SDK's pay callback type, which PayParams holds and calls nothing of.
package mm.yp.purchasesdk.payment;

public interface PayCallback {
}
