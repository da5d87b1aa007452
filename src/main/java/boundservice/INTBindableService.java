package boundservice;

/**
 * NTServiceManagerがバインドして取り出すサービスの共通の型です。
 */
public interface INTBindableService {
}
