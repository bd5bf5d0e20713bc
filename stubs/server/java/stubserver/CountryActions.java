package stubserver;

/** Stand-in server actions of the app's country part (see StubServer). */
public class CountryActions extends Actions {

	@Override
	protected void register() {
	}
}
