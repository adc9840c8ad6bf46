package appservice;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

/**
 * Stand-in for the backend's database: everything the stand-in server answers from, loaded from
 * seed.json and kept in memory while it runs. Public fields, so that tests can look at (and, where a
 * test needs a paid member, change) a member directly.
 */
public class Data {

	public static class Site {
		public String id, zdtitle, province, address;
	}

	public static class Category {
		public String id, title;
	}

	/** 图书; audioID is null for a book without an audio track. */
	public static class Book {
		public String id, sort, title, author, isbn, jianjie, diandu = "0";
		public String audioID, zhubo, minutes, brief;
	}

	/** 借阅计划: cishu = 借阅次数, benshu = 可借本数. */
	public static class Plan {
		public String id, leixing, title, huiyuanfei, yajin, cishu, benshu;
	}

	/** 活动 (type "0") and 文章 (types "1".."7"). */
	public static class Article {
		public String id, type, title, body;
	}

	/** 会员: password is the MD5 of the password; audioEnd "yyyy-MM-dd" or "" (no audio membership). */
	public static class Member {
		public String uid, username, password, nickname, realname = "", tel = "", qq = "", email = "",
				address = "", sendweekday = "0", siteId, balance = "0.00", audioEnd = "";
		public String planId = "", planBegin = "", planEnd = "", planLeft = "", ispay = "";
		public List<String> shelf = new ArrayList<String>(), readCollect = new ArrayList<String>(),
				audioCollect = new ArrayList<String>(), voiceList = new ArrayList<String>();
	}

	public static class Topic {
		public String tid, uid, posttime, message;
		public List<String> favs = new ArrayList<String>();
	}

	/** A reply to a topic; it is a notice for tuid, unread until getMyNoticeList. */
	public static class Reply {
		public String pid, tid, uid, tuid, posttime, message;
		public boolean read = true;
	}

	public static class Review {
		public String bookID, uid, fenshu, content, posttime;
	}

	public static class Borrow {
		public String id, uid, state, addtime;
		public List<String> books = new ArrayList<String>();
	}

	public String headSite;
	public List<Site> sites;
	public List<Category> categories;
	public List<Book> books;
	public List<String> recommend;
	public List<Plan> plans;
	public List<Article> articles;
	public List<String> sliders;
	public List<Member> members;
	public List<Topic> topics;
	public List<Reply> replies;
	public List<Review> reviews;
	public List<Borrow> borrows;
	/** 短信验证码 by phone, made by sendMobileCode. */
	public Map<String, String> codes = new HashMap<String, String>();

	/** A fresh copy of the seed. */
	public static Data load() {
		try (Reader in = new InputStreamReader(Data.class.getResourceAsStream("/seed.json"),
				StandardCharsets.UTF_8)) {
			Data d = new Gson().fromJson(in, Data.class);
			for (Member m : d.members) {
				if (m.siteId == null) {
					m.siteId = d.headSite;
				}
			}
			return d;
		} catch (Exception e) {
			throw new RuntimeException("seed.json", e);
		}
	}

	public Member member(String uid) {
		for (Member m : members) {
			if (m.uid.equals(uid)) {
				return m;
			}
		}
		return null;
	}

	public Member memberByPhone(String phone) {
		for (Member m : members) {
			if (m.username.equals(phone)) {
				return m;
			}
		}
		return null;
	}

	public Book book(String id) {
		for (Book b : books) {
			if (b.id.equals(id)) {
				return b;
			}
		}
		return null;
	}

	public Site site(String id) {
		for (Site s : sites) {
			if (s.id.equals(id)) {
				return s;
			}
		}
		return null;
	}

	public Plan plan(String id) {
		for (Plan p : plans) {
			if (p.id.equals(id)) {
				return p;
			}
		}
		return null;
	}

	public Topic topic(String tid) {
		for (Topic t : topics) {
			if (t.tid.equals(tid)) {
				return t;
			}
		}
		return null;
	}
}
