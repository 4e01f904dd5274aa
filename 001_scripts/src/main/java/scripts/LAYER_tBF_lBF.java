package scripts;

import com.selririx.bluray.bdjive.jivetree.a_2;
import com.selririx.bluray.jivescript.authorfacade.b_2;
import com.selririx.bluray.jivescript.listener.k;
import com.selririx.bluray.jivescript.common.aa;
import com.selririx.bluray.jivescript.common.f;
import com.selririx.bluray.jivescript.common.h;

import java.awt.event.KeyEvent;

/**
 * Script for: For texture with id tBF
 *
 * Slot id: lBF
 */
public class LAYER_tBF_lBF extends k {

	public void a_() {
	    a_2.a.e("lNested").f("nA").r().e("lIcons").e("gmm2").c(true);
	    a_2.a.e("lNested").f("nA").r().e("lIcons").e("gIcon2").c(true);
	    int Mark = f.b("currentMark");
	    int state = b_2.a(17);

        if(((h)com.selririx.bluray.jivescript.authorfacade.a_2.a).F()==34){
    	    int p = com.selririx.bluray.jivescript.authorfacade.a_2.a.i();
	        String timeValue = ((h)com.selririx.bluray.jivescript.authorfacade.a_2.a).Y();
	        a_2.a.e("lNested").f("nMM").r().e("lNested").f("nMM_TL").r().a(p);
        	a_2.a.e("lNested").f("nMM").r().e("lNested").f("nMM_TL").r().e("lTC").h("xTC").b(timeValue);
	      } else {
	    	String markName = f.a("currentTC");
	    	if (state == 1){
	    	a_2.a.e("lNested").f("nMM").r().e("lNested").f("nMM_TL").r().a(Mark);
	    	a_2.a.e("lNested").f("nMM").r().e("lNested").f("nMM_TL").r().e("lTC").h("xTC").b(markName);
	    	}
	    	else if (b_2.a(19) == 1) {
	    		a_2.a.e("lNested").f("nMM").r().e("lNested").f("nMM_TL").r().a(Mark);
	        	a_2.a.e("lNested").f("nMM").r().e("lNested").f("nMM_TL").r().e("lTC").h("xTC").b(markName);
	    	}
	    	else {
	    		a_2.a.e("lNested").f("nMM").r().e("lNested").f("nMM_TL").r().a(0.0);
	    	a_2.a.e("lNested").f("nMM").r().e("lNested").f("nMM_TL").r().e("lTC").h("xTC").b("00:00:00");
	    	}
		}

	    a_2.a.e("lNested").f("nMM").r().e("lMM").a("ShowMMTL");
	}

	public void e() {
		f.a("Bonus", (a_2.a.e("lNested").f("nMM").r().e("lNested").f("nBF").r().e("lBF").L() + 20));
        int bonusLink = f.b("bonusLink");

	    if (bonusLink >= 1 && bonusLink <= 50){
            a_2.a(5);
	    	a_2.h_2.a(this, 5);
	    } else if (bonusLink == 51){
	    	a_2.a.e("lNested").f("nMM").r().e("lMM").g("btn6").e();
	    } else {
	    	a_2.a(true);

	        b_2.a(9,2);
	        a_2.h_2.a(a_2.b,5,"PlayBonus");
        }
    }

	public void b_() {
	    int BF_Tier2 = f.b("BF_Tier2");
	    int BF = a_2.a.e("lNested").f("nMM").r().e("lNested").f("nBF").r().e("lBF").L();

	    if(BF==0){
	    	a_2.a.e("lNested").f("nMM").r().e("lNested").f("nBF").r().e("lBF").g("btn"+(BF_Tier2-1)).af();
	    } else{
	    	a_2.a.e("lNested").f("nMM").r().e("lNested").f("nBF").r().e("lBF").g("btn"+(BF-1)).af();
	    }
	}

	public void i() {
	    int BF_Tier2 = f.b("BF_Tier2");
	    int BF = a_2.a.e("lNested").f("nMM").r().e("lNested").f("nBF").r().e("lBF").L();
	    if (BF==BF_Tier2-1){
	    	a_2.a.e("lNested").f("nMM").r().e("lNested").f("nBF").r().e("lBF").g("btn0").af();
	    } else{
	    	a_2.a.e("lNested").f("nMM").r().e("lNested").f("nBF").r().e("lBF").g("btn"+(BF+1)).af();
	    }
	}

	public void b() { }

    public void a(KeyEvent keyEvent) { }

	public void b(KeyEvent keyEvent) { }

    public void c(KeyEvent keyEvent) { }

    public void a(int eventId, long taskId) { }

	public void c() {
		int BF = a_2.a.e("lNested").f("nMM").r().e("lNested").f("nBF").r().e("lBF").L();
		a_2.a.e("lNested").f("nMM").r().e("lNested").f("nBF").r().e("lBF").e("gbtn"+BF).c(1.0);
	}

	public void d() {
	    int BF = a_2.a.e("lNested").f("nMM").r().e("lNested").f("nBF").r().e("lBF").L();
	    a_2.a.e("lNested").f("nMM").r().e("lNested").f("nBF").r().e("lBF").e("gbtn"+BF).c(0.4);
	}

	public void f() {
	    a_2.a(true);

	    a_2.a.e("lNested").f("nMM").r().e("lNested").f("nBF").r().e("lBF").e("gArw").c(1.0);

		aa.a(7);

	    a_2.h_2.a(this,5,"Close");
    }

	public void g() {
		int BF = a_2.a.e("lNested").f("nMM").r().e("lNested").f("nBF").r().e("lBF").L();
		if (BF==3)
			a_2.a.e("lNested").f("nMM").r().e("lNested").f("nBF").r().e("lBF").e();
	}

	public void j() {
	    int BF = a_2.a.e("lNested").f("nMM").r().e("lNested").f("nBF").r().e("lBF").L();
        int bonusLink = f.b("bonusLink");
        int time = f.b("Anim");

        if (bonusLink == 50) {
            a_2.a.e("lNested").f("nBF_AC").r().a(1.0);
            a_2.a.e("lNested").f("nMM").r().e("lNested").f("nBF").r().a(4.0);
            a_2.a.e("lNested").f("nBF_AC").r().e("lAC1").g("bbtn0").af();
        }
    }

	public void a(String command) {
	    int time = f.b("Anim");
		if (command.equals("BFreset")){
			int BF = f.b("BFn");
		    int BF_Tier2 = f.b("BF_Tier2");
		    if (BF >= 0 && BF < BF_Tier2) {
		        a_2.a.e("lNested").f("nMM").r().e("lNested").f("nBF").r().e("lBF").e("gbtn"+BF).j(0);
		        f.a("BFn", (BF+1));
		        a_2.a.e("lNested").f("nMM").r().e("lNested").f("nBF").r().e("lBF").a("BFreset");
		    }
		}
		else if (command.equals("Close1")){
		    a_2.a.e("lNested").f("nMM").r().e("lNested").f("nBF").r().e("lBF").c(1.0);
		    a_2.a.e("lNested").f("nA").r().a(2, time);
		    a_2.h_2.a(this,time + 1,"Close2");
		} else if (command.equals("Close2")){
		    a_2.a.e("lNested").f("nMM").r().e("lMM").g("btn2").af();
		    a_2.a(false);
		} else if (command.equals("Close")){
	        a_2.a.e("lNested").f("nMM").r().e("lNested").f("nBF").r().e("lBF").c(0.0);

		    a_2.a.e("lNested").f("nMM").r().e("lNested").f("nBF").r().e("lBF").e("gArw").c(0.4);
		    a_2.a.e("lNested").f("nMM").r().e("lNested").f("nBF").r().a(0, time);
		    a_2.h_2.a(this,time + 1,"Close1");
		}

	}
}
