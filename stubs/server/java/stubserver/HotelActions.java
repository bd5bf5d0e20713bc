package stubserver;

/** Stand-in server actions of the app's hotel part (see StubServer). */
public class HotelActions extends Actions {

	@Override
	protected void register() {
	}
}
