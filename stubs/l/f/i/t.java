/** Stand-in for RxHttp's RxHttpFormParam (not served): collects the parameters of one request (a File value makes it a multipart upload) and runs it on an io thread as an Observable of the parsed model. */
package l.f.i;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.LinkedHashMap;
import java.util.Map;

public final class t {
    final String url;
    final boolean post;
    final Map<String, Object> params = new LinkedHashMap<>();

    t(String url, boolean post) {
        this.url = url;
        this.post = post;
    }

    /** add */
    public t s(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /** asClass */
    public <T> Observable<T> b(Class<T> type) {
        return Observable.fromCallable(() -> r.execute(this, type)).subscribeOn(Schedulers.io());
    }
}
