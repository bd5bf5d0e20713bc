package stubserver;

/** Stand-in server actions of the app's contact part (see StubServer). */
public class ContactActions extends Actions {

	@Override
	protected void register() {
	}
}
