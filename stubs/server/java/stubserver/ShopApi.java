/*
 * Part of the stand-in backend (see StubServer): products, orders, coupons, addresses and payment,
 * shared by the vertigo and tinnitus shops.
 */
package stubserver;

final class ShopApi {
    static void register(StubServer s) {
    }
}
