/*
 * Casts the chain to RealChain, has its call prepare with that chain, copies the chain with the
 * prepared result through copy$default, and proceeds with the original request; any other Chain
 * type fails the cast.
 */
package unnamed;

public final class RequestInterceptor implements Interceptor {
    public static final RequestInterceptor INSTANCE = new RequestInterceptor();

    @Override
    public DataSource intercept(Interceptor.Chain chain) {
        RealChain realChain = (RealChain) chain;
        return RealChain.copy$default(realChain, 0, realChain.getCall().prepare(realChain), null, 0, 0, 0, 61, null)
                .proceed(realChain.getRequest());
    }

}
