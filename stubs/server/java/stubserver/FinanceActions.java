package stubserver;

/** Stand-in server actions of the app's finance part (see StubServer). */
public class FinanceActions extends Actions {

	@Override
	protected void register() {
	}
}
