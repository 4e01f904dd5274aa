package scripts;

import com.selririx.bluray.bdjive.jivetree.a_2;
import com.selririx.bluray.jivescript.listener.k;

import java.awt.event.KeyEvent;

/**
 * Template
 */
public class LAYER_tHD_PU_lHD_PU extends k {

    public void a_() {
        if (a_2.a.e("lNested").f("nHD_PU").r().e("lHD_PU").e("gbtn1").u()){
            a_2.a.e("lNested").f("nHD_PU").r().e("lHD_PU").e("gBG").i(325);
        } else{
            int y = a_2.a.e("lNested").f("nHD_PU").r().e("lHD_PU").e("gbtn2").j();
            a_2.a.e("lNested").f("nHD_PU").r().e("lHD_PU").e("gBG").i(y);
        }
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
        a_2.a(true);
        if (a_2.a.e("lNested").f("nHD_PU").r().e("lHD_PU").L()==2){
            a_2.a.e("lNested").f("nHD_PU").r().e("lHD_PU").e("gHL2L").j(1);
            a_2.a.e("lNested").f("nHD_PU").r().e("lHD_PU").e("gHL2R").j(1);
        } else{
            a_2.a.e("lNested").f("nHD_PU").r().e("lHD_PU").e("gHL1L").j(1);
            a_2.a.e("lNested").f("nHD_PU").r().e("lHD_PU").e("gHL1R").j(1);
        }
        a_2.h_2.a(this, 5);
    }

    public void f() {
    }

    public void g() {
    }

    public void b_() {
    }

    public void i() {
    }

    public void a(KeyEvent keyEvent) {
    }

    public void b(KeyEvent keyEvent) {
    }

    public void c(KeyEvent keyEvent) {
    }

    public void a(int eventId, long taskId) {
    }

    public void j() {
            a_2.a.e("lNested").f("nHD_PU").r().a(0.0);
            a_2.a.e("lNested").f("nHD_PU").r().e("lHD_PU").e("gHL2L").j(0);
            a_2.a.e("lNested").f("nHD_PU").r().e("lHD_PU").e("gHL2R").j(0);
            a_2.a.e("lNested").f("nHD_PU").r().e("lHD_PU").e("gHL1L").j(0);
            a_2.a.e("lNested").f("nHD_PU").r().e("lHD_PU").e("gHL1R").j(0);
    }

    public void a(String command) {
    }
}
