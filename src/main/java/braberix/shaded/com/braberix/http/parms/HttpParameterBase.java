package braberix.shaded.com.braberix.http.parms;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.context.SimAttribute;
import braberix.shaded.com.braberix.http.netty.NettyFullHttpRequestConverter;
import braberix.shaded.com.braberix.parms.ParameterBase;
import braberix.shaded.com.braberix.simulation.SimulationContext;
import braberix.shaded.io.netty.handler.codec.http.FullHttpRequest;

import com.braberix.http.HttpRequest;

/**
 * Base of the parameters whose value is read from the HTTP request of the context.
 */
public abstract class HttpParameterBase extends ParameterBase {

    /**
     * Returns the HTTP request of the given context: the one cached in the context, else the
     * input of a simulation context, converted from a Netty request when needed and then cached.
     * The Netty request is released once the simulation returns, so the first call must come
     * before that. Returns null if the context has no HTTP request.
     */
    public static HttpRequest getHttpRequest(Context context) {
        HttpRequest request = context.get(SimAttribute.HTTP_REQUEST, HttpRequest.class);
        if (request != null || !(context instanceof SimulationContext)) {
            return request;
        }
        Object input = ((SimulationContext) context).getInputSupplier().getInput();
        if (input instanceof HttpRequest) {
            request = (HttpRequest) input;
        }
        else if (input instanceof FullHttpRequest) {
            request = new NettyFullHttpRequestConverter().convert((FullHttpRequest) input);
        }
        context.put(SimAttribute.HTTP_REQUEST, request);
        return request;
    }

    @Override
    protected Object doGetValue(Context context) {
        HttpRequest request = getHttpRequest(context);
        return (request != null) ? extractValue(request) : null;
    }

    /**
     * Returns the value of this parameter read from the given request.
     */
    protected abstract Object extractValue(HttpRequest request);
}
