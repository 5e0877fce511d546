// Stand-in for the purchase SDK's pay information type, which PayParams holds and reads nothing of.
package mm.yp.purchasesdk;

public class PayInfo {
}
