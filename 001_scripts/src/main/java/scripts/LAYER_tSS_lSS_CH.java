package scripts;

import com.selririx.bluray.bdjive.jivetree.a_2;
import com.selririx.bluray.jivescript.authorfacade.b_2;
import com.selririx.bluray.jivescript.listener.k;
import com.selririx.bluray.jivescript.common.aa;
import com.selririx.bluray.jivescript.common.f;
import com.selririx.bluray.jivescript.common.h;

import java.awt.event.KeyEvent;

public class LAYER_tSS_lSS_CH extends k
{
	public void a_()
	{
		a_2.a.e("lNested").f("nMM").r().e("lNested").f("nMM_TL").b(true);
		a_2.a.e("lNested").f("nA").r().e("lIcons").e("gmm3").c(true);
		a_2.a.e("lNested").f("nA").r().e("lIcons").e("gIcon3").c(true);
	}

	public void b()
	{
		f.a("SS",0);
	}

//-----------------------------------------------------------------------------------------------------------------------------------

	public void c()
	{
		int index = a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().e("lSS_CH").L();
		a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().e("lSS1").e(new StringBuffer("gch").append(index).toString()).c(1.0);
		a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().e("lSS").e("gThumb").j(index);
		int Ten = f.b("Ten");
		a_2.a.e("lNested").f("nMM").r().e("lNested").f("nMM_TL").r().a(index,Ten);
		f.a("SS",1);

		if(index>=2 && index<=4){a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().a(2.0);}
		else if(index>=5 && index<=7){a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().a(3.0);}
		else if(index>=8 && index<=11){a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().a(4.0);}
		else if(index>=12 && index<=14){a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().a(5.0);}
		else if(index>=15 && index<=16){a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().a(6.0);}
		else{a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().a(1.0);}


		if(index==0){a_2.a.e("lNested").f("nMM").r().e("lNested").f("nMM_TL").r().e("lTC").h("xTC").b("00:00:00");}
		else if(index==1){a_2.a.e("lNested").f("nMM").r().e("lNested").f("nMM_TL").r().e("lTC").h("xTC").b("00:03:59");}
		else if(index==2){a_2.a.e("lNested").f("nMM").r().e("lNested").f("nMM_TL").r().e("lTC").h("xTC").b("00:13:39");}
		else if(index==3){a_2.a.e("lNested").f("nMM").r().e("lNested").f("nMM_TL").r().e("lTC").h("xTC").b("00:14:20");}
		else if(index==4){a_2.a.e("lNested").f("nMM").r().e("lNested").f("nMM_TL").r().e("lTC").h("xTC").b("00:28:48");}
		else if(index==5){a_2.a.e("lNested").f("nMM").r().e("lNested").f("nMM_TL").r().e("lTC").h("xTC").b("00:29:49");}
		else if(index==6){a_2.a.e("lNested").f("nMM").r().e("lNested").f("nMM_TL").r().e("lTC").h("xTC").b("00:39:36");}
		else if(index==7){a_2.a.e("lNested").f("nMM").r().e("lNested").f("nMM_TL").r().e("lTC").h("xTC").b("00:42:42");}
		else if(index==8){a_2.a.e("lNested").f("nMM").r().e("lNested").f("nMM_TL").r().e("lTC").h("xTC").b("01:05:23");}
		else if(index==9){a_2.a.e("lNested").f("nMM").r().e("lNested").f("nMM_TL").r().e("lTC").h("xTC").b("01:08:45");}
		else if(index==10){a_2.a.e("lNested").f("nMM").r().e("lNested").f("nMM_TL").r().e("lTC").h("xTC").b("01:12:12");}
		else if(index==11){a_2.a.e("lNested").f("nMM").r().e("lNested").f("nMM_TL").r().e("lTC").h("xTC").b("01:13:52");}
		else if(index==12){a_2.a.e("lNested").f("nMM").r().e("lNested").f("nMM_TL").r().e("lTC").h("xTC").b("01:36:10");}
		else if(index==13){a_2.a.e("lNested").f("nMM").r().e("lNested").f("nMM_TL").r().e("lTC").h("xTC").b("01:37:01");}
		else if(index==14){a_2.a.e("lNested").f("nMM").r().e("lNested").f("nMM_TL").r().e("lTC").h("xTC").b("01:49:20");}
		else if(index==15){a_2.a.e("lNested").f("nMM").r().e("lNested").f("nMM_TL").r().e("lTC").h("xTC").b("01:50:27");}
		else if(index==16){a_2.a.e("lNested").f("nMM").r().e("lNested").f("nMM_TL").r().e("lTC").h("xTC").b("01:58:25");}
		else{a_2.a.e("lNested").f("nMM").r().e("lNested").f("nMM_TL").r().e("lTC").h("xTC").b("00:00:00");}
	}

//-----------------------------------------------------------------------------------------------------------------------------------

	public void d()
	{
		int index = a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().e("lSS_CH").L();
		a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().e("lSS1").e(new StringBuffer("gch").append(index).toString()).c(0.4);
	}

	public void e()
	{
		a_2.a(true);

		int index = a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().e("lSS_CH").L();

		if(((h)com.selririx.bluray.jivescript.authorfacade.a_2.a).F()==34) 
		{
			com.selririx.bluray.jivescript.authorfacade.a_2.a.a(index);
			a_2.h_2.a(a_2.b, 5, "Scale_Full");
		}

		b_2.a(9,1);
		b_2.a(10,1);
		b_2.a(11,1);
		b_2.a(17,1);

		a_2.h_2.a(this, 6);
	}

//-----------------------------------------------------------------------------------------------------------------------------------

	public void f()
	{
		a_2.a(true);
		a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().e("lSS").e("gAwr2").c(1.0);
		aa.a(7);

		a_2.h_2.a(this, 5, "Close");
	}

	public void g(){}

	public void b_()
	{
		int index = a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().e("lSS_CH").L();

		if(index==0 || index==2 || index==5 || index==8 || index==12 || index==15)
		{
			a_2.a(5);

			a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().e("lSS").e("gArw0").c(1.0);
			a_2.h_2.a(this, 5, "Up");
		}
		else
		{
			a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().e("lSS_CH").g(new StringBuffer("bch").append(index-1).toString()).af();
		}
	}

	public void i()
	{
		int index = a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().e("lSS_CH").L();

		if(index==1 || index==4 || index==7 || index==11 || index==14 || index==16)
		{
			a_2.a(5);
			a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().e("lSS").e("gArw1").c(1.0);
			a_2.h_2.a(this, 5, "Down");
		}
		else
		{
			a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().e("lSS_CH").g(new StringBuffer("bch").append(index+1).toString()).af();
		}
	}

	public void a(KeyEvent event){}

	public void b(KeyEvent event){}

	public void c(KeyEvent event){}

	public void a(int mediaTimeMilliSeconds, long offSetMillis){}

//-----------------------------------------------------------------------------------------------------------------------------------

	public void j()
	{
		a_2.a.e("lNested").f("nBG").r().e("lBG").b(false);
		a_2.a.e("lNested").f("nMM").r().a(2.0);

		if(((h)com.selririx.bluray.jivescript.authorfacade.a_2.a).F()==34){a_2.h_2.a(this, 10, "Mark");}
		else{a_2.h_2.a(this, 5, "Play");}
	}

//-----------------------------------------------------------------------------------------------------------------------------------

	public void a(String command)
	{
		int index = a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().e("lSS_CH").L();
		int Anim = f.b("Anim");

		int chIndex = a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().e("lSS_CH").L();
		int LastMark = f.b("lastMark");

		if(command.equals("Play"))
		{
			com.selririx.bluray.jivescript.authorfacade.a_2.a.c("00034", index);

			a_2.a.e("lLayer1").g("bDummy").af();
		}

		else if(command.equals("Mark"))
		{
			a_2.a.e("lLayer1").g("bDummy2").af();
			a_2.a(false);
		}

		else if(command.equals("Close1"))
		{
			a_2.a.e("lNested").f("nA").r().a(3,Anim);
			a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().e("lSS1").c(1.0);
			a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().e("lSS").c(1.0);
			a_2.h_2.a(this, Anim+1, "Close2");
		}
		else if(command.equals("Close2"))
		{
			a_2.a.e("lNested").f("nMM").r().e("lMM").g("btn3").af();
			a_2.a(false);
		}
		else if(command.equals("Close"))
		{
			a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().e("lSS").e("gAwr2").c(0.4);
			a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().e("lSS1").c(0.0);
			a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().e("lSS").c(0.0);
			if(((h)com.selririx.bluray.jivescript.authorfacade.a_2.a).F()==34)
			{
				int jointExit = com.selririx.bluray.jivescript.authorfacade.a_2.a.i();
				a_2.a.e("lNested").f("nMM").r().e("lNested").f("nMM_TL").r().a(jointExit,Anim/2);
				f.a("currentMark", jointExit);
			}
			else 
			{
				int currentMark = f.b("currentMark");
				a_2.a.e("lNested").f("nMM").r().e("lNested").f("nMM_TL").r().a(currentMark,Anim/2);
			}
			a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().a(0,Anim);
			a_2.h_2.a(this, Anim+1, "Close1");
		}

		else if(command.equals("Down"))
		{
			if(chIndex==LastMark)
			{
				a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().e("lSS_CH").g("bch0").af();
			}
			else
			{
				a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().e("lSS_CH").g(new StringBuffer("bch").append(chIndex+1).toString()).af();
			}
			a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().e("lSS").e("gArw0").c(0.4);
			a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().e("lSS").e("gArw1").c(0.4);
		}

		else if(command.equals("Up"))
		{
			if(chIndex==0)
			{
				a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().e("lSS_CH").g(new StringBuffer("bch").append(LastMark).toString()).af();
			}
			else
			{
				a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().e("lSS_CH").g(new StringBuffer("bch").append(chIndex-1).toString()).af();
			}
			a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().e("lSS").e("gArw0").c(0.4);
			a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSS").r().e("lSS").e("gArw1").c(0.4);
		}
	}
}
