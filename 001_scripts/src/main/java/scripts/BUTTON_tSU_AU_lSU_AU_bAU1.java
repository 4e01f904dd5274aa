package scripts;

import com.selririx.bluray.jivescript.listener.n;

import java.awt.event.KeyEvent;

/**
 * template
 */
public class BUTTON_tSU_AU_lSU_AU_bAU1 extends n {

	public void c() { }

	public void d() { }

	public void e() { }

	public void f() { }

    public void g() { }

    public void b_() { }

    public void i() { }

	public void a(KeyEvent keyEvent) { }

	public void b(KeyEvent keyEvent) { }

    public void c(KeyEvent keyEvent) { }

    public void a(int eventId, long taskId) {}

    public void j() { }

	public void a(String command) { }

}
