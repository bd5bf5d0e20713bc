package stubserver;

/** Stand-in server actions of the app's user part (see StubServer). */
public class UserActions extends Actions {

	@Override
	protected void register() {
	}
}
