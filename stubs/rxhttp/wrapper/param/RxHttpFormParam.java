/** Stand-in for RxHttp's RxHttpFormParam (not served): collects the parameters of one request (a File value makes it a multipart upload) and runs it on an io thread as an Observable of the parsed model. */
package rxhttp.wrapper.param;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RxHttpFormParam {
    final String url;
    final boolean post;
    final Map<String, Object> params = new LinkedHashMap<>();

    RxHttpFormParam(String url, boolean post) {
        this.url = url;
        this.post = post;
    }

    public RxHttpFormParam add(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.fromCallable(() -> RxHttp.execute(this, type)).subscribeOn(Schedulers.io());
    }
}
