package scripts;

import com.selririx.bluray.bdjive.jivetree.a_2;
import com.selririx.bluray.jivescript.authorfacade.b_2;
import com.selririx.bluray.jivescript.listener.k;
import com.selririx.bluray.jivescript.common.MathUtil;
import com.selririx.bluray.jivescript.common.f;
import com.selririx.bluray.jivescript.common.h;

import java.awt.event.KeyEvent;

public class LAYER_tSU_AU_lSU_AU extends k
{
	public void a_()
	{

	}

	public void b()
	{
		f.a("AU_Layer",0);
	}

//-----------------------------------------------------------------------------------------------------------------------------------

	public void c()
	{
		int index = a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().e("lSU_AU").L();
		a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().e("lSU_AU").e(new StringBuffer("gAU").append(index).toString()).c(1.0);

		f.a("AU_Layer",1);

		if(index>=4){a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().a(2.0);}
		else{a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().a(1.0);}
	}

	public void d()
	{
		int index = a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().e("lSU_AU").L();
		a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().e("lSU_AU").e(new StringBuffer("gAU").append(index).toString()).c(0.4);
	}

	public void e()
	{
		a_2.a(6);

		int index = a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().e("lSU_AU").L();
		b_2.a(1, index);
		b_2.a(3, 0);

		if(index==2) 
		{
			int sku = f.b("JPN_SKU");
			if(b_2.a(8)==0 && sku==(1))
			{
				b_2.a(2, 0);
				b_2.a(8, 1);
			}
		}

		int playListId2 = ((h)com.selririx.bluray.jivescript.authorfacade.a_2.a).F();
		if(playListId2 == 34)
		{
			a_2.a.e("lLayer1").g("bDummy").a("SetStream");
		}
		a_2.a.e("lLayer1").g("bSettings").a("SetVisible");
		a_2.h_2.a(this, 5);
	}

//-----------------------------------------------------------------------------------------------------------------------------------

	public void f(){}

	public void g()
	{
		a_2.a(5);
		a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().e("lSU_AU").e("gArw").c(1.0);
		a_2.h_2.a(this, 5, "Close");
	}

	public void b_()
	{
		int index = f.b("totalAU");
		int CurrentAUn = a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().e("lSU_AU").L();
		if(CurrentAUn==1)
		{
			a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().e("lSU_AU").g(new StringBuffer("bAU").append(index).toString()).af();
		}
		else
		{
			a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().e("lSU_AU").g(new StringBuffer("bAU").append(CurrentAUn-1).toString()).af();
		}
	}

	public void i()
	{
		int index = f.b("totalAU");
		int CurrentAUn = a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().e("lSU_AU").L();
		if(CurrentAUn==index)
		{
			a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().e("lSU_AU").g("bAU1").af();
		}
		else
		{
			a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().e("lSU_AU").g(new StringBuffer("bAU").append(CurrentAUn+1).toString()).af();
		}
	}

	public void a(KeyEvent event){}

	public void b(KeyEvent event){}

	public void c(KeyEvent event){}

	public void a(int mediaTimeMilliSeconds, long offSetMillis){}

//-----------------------------------------------------------------------------------------------------------------------------------

	public void j()
	{
		a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().e("lSU_AU").L();
		a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().a("5secTO");
	}

//-----------------------------------------------------------------------------------------------------------------------------------

	public void a(String command)
	{
		int total = f.b("totalAU");
		int value1 = f.b("AU_Page1");
		int value2 = f.b("AU_Page2");
		int page2End = MathUtil.a(value1, value2);

		int AUn = f.b("AUn");

		if(command.equals("clearAU"))
		{
			if(AUn<=total)
			{
				a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().e("lSU_AU").e(new StringBuffer("gHL").append(AUn).toString()).c(0.0);
				a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().e("lSU_AU").e(new StringBuffer("gAU").append(AUn).toString()).c(false);

				f.a("AUn", AUn+1);

				a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().e("lSU_AU").a("clearAU");
			}
			else
			{
				double select = a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().v();

				if(select==1)
				{
					f.a("AUn",1);
					a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().e("lSU_AU").a("Page1");
				}
				else if(select==2)
				{
					int page = value1+1;
					f.a("AUn",page);
					a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().e("lSU_AU").a("Page2");
				}
				else if(select==3)
				{
					int page = page2End+1;
					f.a("AUn",page);
					a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().e("lSU_AU").a("Page3");
				}
				else if(select==5)
				{
					int playListId = b_2.a(1);
					int Disable = b_2.a(3);

					if(playListId>value1 && Disable!=1 )
					{
						if(playListId<=page2End)
						{
							int page = value1+1;
							f.a("AUn",page);
							a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().e("lSU_AU").a("Page2");
						}
						else if(playListId>page2End)
						{
							int page = page2End+1;
							f.a("AUn",page);
							a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().e("lSU_AU").a("Page3");
						}
					}
					else
					{
						f.a("AUn",1);
						a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().e("lSU_AU").a("Page1");
					}
				}
			}
		}

		else if(command.equals("Page1"))
		{
			if(AUn<=value1)// For First Page
			{
				a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().e("lSU_AU").e(new StringBuffer("gHL").append(AUn).toString()).c(1.0);
				a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().e("lSU_AU").e(new StringBuffer("gAU").append(AUn).toString()).c(true);
				f.a("AUn", AUn+1);
				a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().e("lSU_AU").a("Page1");
			}
		}

		else if(command.equals("Page2"))
		{
			if(AUn>value1 && AUn<=page2End)// For Second Page
			{
				a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().e("lSU_AU").e(new StringBuffer("gHL").append(AUn).toString()).c(1.0);
				a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().e("lSU_AU").e(new StringBuffer("gAU").append(AUn).toString()).c(true);
				f.a("AUn", AUn+1);
				a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().e("lSU_AU").a("Page2");
			}
		}
		else if(command.equals("Page3"))
		{
			if(AUn>page2End && AUn<=total)// For Last Page
			{
				a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().e("lSU_AU").e(new StringBuffer("gHL").append(AUn).toString()).c(1.0);
				a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().e("lSU_AU").e(new StringBuffer("gAU").append(AUn).toString()).c(true);
				f.a("AUn", AUn+1);
				a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().e("lSU_AU").a("Page3");
			}
		}

		else if(command.equals("Close"))
		{
			a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().e("lSU_AU").e("gArw").c(0.4);
			a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lNested").f("nSU_AU").r().a(0.0);
			a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().a(1.0);
			a_2.a.e("lNested").f("nMM").r().e("lNested").f("nSU").r().e("lSU").g("btn1").af();
		}
	}
}
