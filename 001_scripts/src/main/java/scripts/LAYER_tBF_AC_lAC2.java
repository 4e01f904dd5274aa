package scripts;

import com.selririx.bluray.bdjive.jivetree.a_2;
import com.selririx.bluray.jivescript.listener.k;

import java.awt.event.KeyEvent;

/**
 * Script for: For texture with id tBF_AC
 *
 * Slot id: lAC2
 */
public class LAYER_tBF_AC_lAC2 extends k {

	public void a_() {
	    a_2.a.e("lNested").f("nBF_AC").r().a(2.0);
	}

    public void b() { }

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
