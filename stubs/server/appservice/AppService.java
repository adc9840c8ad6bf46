/*
 * Each remote call is answered from the in-memory Data in the volatile data field, under this
 * instance's lock, so calls run one at a time and reset() swaps in fresh seed data. Replies are
 * Gson JSON built by o() and json(), with keys kept in insertion order. Number inputs go through
 * num(), which clamps them and falls back to the minimum on text that is not a number. slice()
 * turns page and size into sublists, giving an empty list when out of range.
 */
package appservice;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.google.gson.Gson;

/**
 * Stand-in for the app's backend service: every remote method the app calls through
 * utils/CallableImpl (hprose at /app/Request). Each answers JSON text computed from {@link Data};
 * flags, states, ids, counts and rates are JSON strings. Picture, page and audio URLs are built
 * from the running server's base at answer time.
 */
public class AppService {
	private static final String[] WEEKDAYS = { "不限", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期天" };
	private static final int ARTICLE_PAGE = 5; // 活动/文章每页条数
	private static final int HISTORY_PAGE = 5; // 听书历史每页条数
	private static final int MY_PAGE = 10; // 社区“我的”列表每页条数 (page from 1)

	private final String base;
	private final Random random = new Random();
	/** The data the service answers from; tests reach it through AppServer.data(). */
	volatile Data data = Data.load();

	public AppService(String base) {
		this.base = base;
	}

	synchronized void reset() {
		data = Data.load();
	}

	// ---------- 会员 ----------

	public synchronized String login(String username, String password) {
		Data.Member m = data.memberByPhone(username);
		if (m == null || !m.password.equals(password)) {
			return json("flag", "0", "uid", "");
		}
		return json("flag", "1", "uid", m.uid);
	}

	public synchronized String sendMobileCode(String mobile) {
		if (!isPhone(mobile)) {
			return ft("0", "手机号码格式不正确");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		data.codes.put(mobile, code);
		System.out.println("sendMobileCode " + mobile + " -> " + code);
		return ft("1", "验证码已发送");
	}

	public synchronized String putRegistor(String mobile, String code, String password) {
		String refused = checkCode(mobile, code, password);
		if (refused != null) {
			return ft("0", refused);
		}
		if (data.memberByPhone(mobile) != null) {
			return ft("0", "该手机号已注册");
		}
		Data.Member m = new Data.Member();
		m.uid = nextId(data.members.size() + 1, uids());
		m.username = mobile;
		m.tel = mobile;
		m.password = md5(password);
		m.nickname = "用户" + mobile.substring(7);
		m.siteId = data.headSite;
		data.members.add(m);
		data.codes.remove(mobile);
		return ft("1", "注册成功");
	}

	public synchronized String changePwd(String uid, String mobile, String code, String newPwd) {
		String refused = checkCode(mobile, code, newPwd);
		if (refused != null) {
			return ft("0", refused);
		}
		Data.Member m = data.member(uid);
		if (m == null || !m.username.equals(mobile)) {
			return ft("0", "手机号与账号不符");
		}
		m.password = md5(newPwd);
		data.codes.remove(mobile);
		return ft("1", "密码修改成功");
	}

	public synchronized String forgetPwd(String mobile, String code, String newPwd) {
		String refused = checkCode(mobile, code, newPwd);
		if (refused != null) {
			return ft("0", refused);
		}
		Data.Member m = data.memberByPhone(mobile);
		if (m == null) {
			return ft("0", "该手机号未注册");
		}
		m.password = md5(newPwd);
		data.codes.remove(mobile);
		return ft("1", "密码已重置");
	}

	public synchronized String getMemberInfo(String uid) {
		Data.Member m = data.member(uid);
		if (m == null) {
			return ft("0", "用户不存在");
		}
		Data.Site s = data.site(m.siteId);
		return json("info", o("siteName", s == null ? "" : s.zdtitle, "username", m.username,
				"avatar", base + "/img/avatar/" + m.uid + ".png", "balance", m.balance,
				"realname", m.realname, "sendweekday", WEEKDAYS[num(m.sendweekday, 0, 7)],
				"tel", m.tel, "qq", m.qq, "email", m.email, "peisongdizhi", m.address));
	}

	public synchronized String setMemberInfo(String uid, Map<String, String> info) {
		Data.Member m = data.member(uid);
		if (m == null) {
			return ft("0", "用户不存在");
		}
		m.realname = str(info.get("realname"));
		m.sendweekday = String.valueOf(num(info.get("sendweekday"), 0, 7));
		m.tel = str(info.get("anothertel"));
		m.qq = str(info.get("qq"));
		m.email = str(info.get("email"));
		m.address = str(info.get("shippingAddress"));
		return ft("1", "保存成功");
	}

	public synchronized String siteList(String province) {
		List<Object> list = new ArrayList<Object>();
		for (Data.Site s : data.sites) {
			if (province == null || s.province.startsWith(province)) {
				list.add(o("id", s.id, "zdtitle", s.zdtitle, "address", s.address));
			}
		}
		return json("list", list);
	}

	public synchronized String setSite(String uid, String siteId) {
		Data.Member m = data.member(uid);
		Data.Site s = data.site(siteId);
		if (m == null || s == null) {
			return ft("0", "设置失败");
		}
		m.siteId = s.id;
		return ft("1", "已选择" + s.zdtitle);
	}

	// ---------- 听书会员 ----------

	public synchronized String getAudioAuth(String uid) {
		Data.Member m = data.member(uid);
		if (m == null) {
			return json("flag", "0", "tip", "请先登录", "end", "");
		}
		if (m.audioEnd.isEmpty()) {
			return json("flag", "0", "tip", "您还不是听书会员，请先购买听书卡", "end", "");
		}
		if (LocalDate.parse(m.audioEnd).isBefore(LocalDate.now())) {
			return json("flag", "0", "tip", "您的听书会员已过期，请续费", "end", m.audioEnd);
		}
		return json("flag", "1", "tip", "", "end", m.audioEnd);
	}

	public synchronized String payAudio(String uid, String month) {
		Data.Member m = data.member(uid);
		int n = num(month, 0, Integer.MAX_VALUE / 10);
		BigDecimal cost = new BigDecimal(n * 10);
		if (m == null || n <= 0 || new BigDecimal(m.balance).compareTo(cost) < 0) {
			return json("updateAccount", o("flag", "0", "tip", "您的余额不足"));
		}
		m.balance = new BigDecimal(m.balance).subtract(cost).setScale(2).toPlainString();
		LocalDate from = LocalDate.now();
		if (!m.audioEnd.isEmpty() && LocalDate.parse(m.audioEnd).isAfter(from)) {
			from = LocalDate.parse(m.audioEnd);
		}
		m.audioEnd = from.plusMonths(n).toString();
		return json("updateAccount", o("flag", "1", "tip", "购买成功"));
	}

	// ---------- 首页 ----------

	public synchronized String getSlider(String uid) {
		List<Object> list = new ArrayList<Object>();
		for (String id : data.sliders) {
			list.add(o("imagename", base + "/img/slider/" + id + ".png"));
		}
		return json("sliders", list);
	}

	public synchronized String getRecommend(String uid, String start, String count) {
		List<Object> list = new ArrayList<Object>();
		for (String id : slice(data.recommend, num(start, 0, 10000), num(count, 0, 10000))) {
			list.add(bookRow(data.book(id)));
		}
		return json("lists", list);
	}

	public synchronized String getActivity(String uid, String page) {
		return articles("0", page);
	}

	public synchronized String getArticle(String type, String uid, String page) {
		return articles(type, page);
	}

	public synchronized String searchBook(String uid, String keyword) {
		if (keyword == null || keyword.trim().isEmpty()) {
			return ft("0", "请输入要搜索的书名");
		}
		List<Object> list = new ArrayList<Object>();
		for (Data.Book b : data.books) {
			if (b.title.contains(keyword.trim())) {
				list.add(bookRow(b));
			}
		}
		if (list.isEmpty()) {
			return ft("0", "没有找到相关图书");
		}
		return json("flag", "1", "tip", "", "lists", list);
	}

	public synchronized String getBookByISBN(String isbn, String uid) {
		for (Data.Book b : data.books) {
			if (b.isbn.equals(isbn)) {
				return json("flag", "1", "bookID", b.id);
			}
		}
		return json("flag", "0", "bookID", "");
	}

	// ---------- 分类与图书 ----------

	public synchronized String getSort(String start, String count) {
		List<Object> list = new ArrayList<Object>();
		for (Data.Category c : slice(data.categories, num(start, 0, 10000), num(count, 0, 10000))) {
			list.add(o("id", c.id, "title", c.title));
		}
		return json("lists", list);
	}

	/** 整个分类: type "1" 有音频的书, "2" 全部图书; a null sortId means every category. */
	public synchronized String getListBySort(String uid, String type, String sortId) {
		List<Data.Book> books = booksOf(type, sortId);
		return listBySort(books, books);
	}

	/** 分页 from 0. */
	public synchronized String getListBySort(String uid, String type, String sortId, String page, String size) {
		List<Data.Book> books = booksOf(type, sortId);
		return listBySort(books, slice(books, num(page, 0, 10000) * num(size, 0, 10000), num(size, 0, 10000)));
	}

	public synchronized String getBookInfo(String bookId) {
		return getBookInfo(bookId, "");
	}

	public synchronized String getBookInfo(String bookId, String uid) {
		Data.Book b = data.book(bookId);
		if (b == null) {
			return ft("0", "无该图书");
		}
		Data.Member m = data.member(uid);
		return json("info", o("title", b.title, "mainpic", cover(b), "isCollect",
				m != null && m.readCollect.contains(b.id) ? "1" : "0", "jianjie", b.jianjie, "shuhao", b.isbn,
				"zuozhe", b.author));
	}

	public synchronized String readcollect(String uid, String bookId) {
		Data.Member m = data.member(uid);
		if (m == null || data.book(bookId) == null || m.readCollect.contains(bookId)) {
			return ft("0", m == null ? "请先登录" : "收藏失败");
		}
		m.readCollect.add(bookId);
		return ft("1", "收藏成功");
	}

	public synchronized String unReadcollect(String uid, String bookId) {
		Data.Member m = data.member(uid);
		if (m == null || !m.readCollect.remove(bookId)) {
			return ft("0", "取消收藏失败");
		}
		return ft("1", "已取消收藏");
	}

	public synchronized String MyReadcollect(String uid) {
		Data.Member m = data.member(uid);
		if (m == null || m.readCollect.isEmpty()) {
			return "{}";
		}
		List<Object> list = new ArrayList<Object>();
		for (String id : m.readCollect) {
			Data.Book b = data.book(id);
			list.add(o("title", b.title, "mainpic", cover(b), "bookID", b.id));
		}
		return json("lists", list);
	}

	// ---------- 评论 ----------

	public synchronized String getBookReview(String bookId) {
		List<Object> list = new ArrayList<Object>();
		for (Data.Review r : reviewsOf(bookId)) {
			Data.Member m = data.member(r.uid);
			list.add(o("fenshu", r.fenshu, "content", r.content, "username", m == null ? "" : m.nickname,
					"posttime", r.posttime));
		}
		Collections.reverse(list);
		if (list.isEmpty()) {
			return json("flag", "0");
		}
		return json("flag", "1", "reviews", list);
	}

	public synchronized String statisticsBookReview(String bookId) {
		int good = 0, middle = 0, bad = 0;
		for (Data.Review r : reviewsOf(bookId)) {
			int f = num(r.fenshu, 0, 5);
			if (f >= 4) {
				good++;
			} else if (f == 3) {
				middle++;
			} else {
				bad++;
			}
		}
		int total = good + middle + bad;
		if (total == 0) {
			return json("flag", "0");
		}
		return json("flag", "1", "goodRate", rate(good, total), "middleRate", rate(middle, total), "badRate",
				rate(bad, total), "goodCount", "" + good, "middleCount", "" + middle, "badCount", "" + bad);
	}

	/** Keys as the app sends them: "score ", "review  ", "uid  ", "mBookId  ". */
	public synchronized String reviewBook(Map<String, String> review) {
		String uid = review.get("uid  ");
		String bookId = review.get("mBookId  ");
		int score = 0;
		try {
			score = Math.round(Float.parseFloat(review.get("score ")));
		} catch (Exception e) {
			score = 0;
		}
		if (data.member(uid) == null || data.book(bookId) == null || score <= 0 || !delivered(uid, bookId)) {
			return json("flag", "0");
		}
		Data.Review r = new Data.Review();
		r.bookID = bookId;
		r.uid = uid;
		r.fenshu = String.valueOf(Math.min(score, 5));
		r.content = str(review.get("review  "));
		r.posttime = now();
		data.reviews.add(r);
		return json("flag", "1");
	}

	// ---------- 听书 ----------

	public synchronized String getAudioBookInfo(String audioID, String uid, String bookID) {
		Data.Book b = null;
		for (Data.Book x : data.books) {
			if (x.audioID != null && (x.audioID.equals(audioID) || x.id.equals(bookID) && b == null)) {
				b = x;
			}
		}
		if (b == null) {
			return json("flag", "0");
		}
		Data.Member m = data.member(uid);
		return json("flag", "1", "infos", o("brief", b.brief, "subject", b.title, "zhubo", b.zhubo, "zhuozhe",
				b.author, "totaltime", b.minutes, "mainpic", cover(b), "mp3_path", mp3(b), "bookID", b.id,
				"isCollect", m != null && m.audioCollect.contains(b.id) ? "1" : "0"));
	}

	public synchronized String audiocollect(String uid, String bookId) {
		Data.Member m = data.member(uid);
		Data.Book b = data.book(bookId);
		if (m == null || b == null || b.audioID == null || m.audioCollect.contains(bookId)) {
			return ft("0", "收藏失败");
		}
		m.audioCollect.add(bookId);
		return ft("1", "收藏成功");
	}

	/** bookId "" removes every audio collection of the member. */
	public synchronized String unAudiocollect(String uid, String bookId) {
		Data.Member m = data.member(uid);
		if (m == null) {
			return ft("0", "请先登录");
		}
		if (bookId == null || bookId.isEmpty()) {
			m.audioCollect.clear();
			return ft("1", "已全部删除");
		}
		if (!m.audioCollect.remove(bookId)) {
			return ft("0", "取消收藏失败");
		}
		return ft("1", "已取消收藏");
	}

	public synchronized String MyAudiocollect(String uid) {
		Data.Member m = data.member(uid);
		if (m == null || m.audioCollect.isEmpty()) {
			return "{}";
		}
		List<Object> list = new ArrayList<Object>();
		for (String id : m.audioCollect) {
			Data.Book b = data.book(id);
			list.add(o("title", b.title, "mainpic", cover(b), "bookID", b.id, "audioID", b.audioID));
		}
		return json("lists", list);
	}

	public synchronized String addVoiceBookList(String uid, String bookId) {
		Data.Member m = data.member(uid);
		Data.Book b = data.book(bookId);
		if (m == null || b == null || b.audioID == null) {
			return ft("0", "添加失败");
		}
		if (!m.voiceList.contains(bookId)) {
			m.voiceList.add(bookId);
		}
		return ft("1", "已加入听书历史");
	}

	public synchronized String getVoiceBookList(String uid) {
		Data.Member m = data.member(uid);
		List<Object> list = new ArrayList<Object>();
		if (m != null) {
			for (String id : m.voiceList) {
				Data.Book b = data.book(id);
				list.add(o("uid", m.uid, "bookid", b.id, "title", b.title, "peiyin", b.zhubo, "audioID", b.audioID,
						"map3_path", mp3(b)));
			}
		}
		return json("lists", list);
	}

	/** 听书历史, page from 0; no lists at all when the member has none. */
	public synchronized String getAudioHistory(String uid, String page) {
		Data.Member m = data.member(uid);
		if (m == null) {
			return ft("0", "请先登录");
		}
		if (m.voiceList.isEmpty()) {
			return ft("1", "暂无听书历史");
		}
		List<Object> list = new ArrayList<Object>();
		for (String id : slice(m.voiceList, num(page, 0, 10000) * HISTORY_PAGE, HISTORY_PAGE)) {
			Data.Book b = data.book(id);
			list.add(o("title", b.title, "mainpic", cover(b), "bookid", b.id, "audioID", b.audioID));
		}
		return json("flag", "1", "tip", "", "lists", list);
	}

	// ---------- 借阅 ----------

	public synchronized String getPlanList(String uid) {
		List<Object> list = new ArrayList<Object>();
		for (Data.Plan p : data.plans) {
			list.add(o("id", p.id, "leixing", p.leixing, "jihua_title", p.title, "jihua_huiyuanfei", p.huiyuanfei,
					"jihua_yajin", p.yajin, "jihua_jieyuecishu", p.cishu, "jihua_benshu", p.benshu));
		}
		return json("planlist", list);
	}

	public synchronized String selectReadPlan(String uid, String planId) {
		Data.Member m = data.member(uid);
		Data.Plan p = data.plan(planId);
		if (m == null || p == null) {
			return ft("0", "选择计划失败");
		}
		m.planId = p.id;
		m.planBegin = LocalDate.now().toString();
		m.planEnd = LocalDate.now().plusYears(1).toString();
		m.planLeft = p.cishu;
		m.ispay = "0";
		return ft("1", "已选择" + p.title);
	}

	public synchronized String getReadPlanForPerson(String uid) {
		Data.Member m = data.member(uid);
		Data.Plan p = m == null ? null : data.plan(m.planId);
		if (p == null) {
			return ft("0", "您还没有选择借阅计划");
		}
		return json("flag", "1", "tip", "", "info", o("jihua_id", p.id, "jihua_title", p.title,
				"jihua_huiyuanfei", p.huiyuanfei, "jihua_yajin", p.yajin, "jihua_jieyuecishu", p.cishu,
				"jihua_benshu", p.benshu, "jihua_begin", m.planBegin, "jihua_end", m.planEnd,
				"shengyu_jieyuecishu", m.planLeft, "ispay", m.ispay));
	}

	public synchronized String addBorrowToShelf(String uid, String bookId) {
		Data.Member m = data.member(uid);
		if (m == null || data.book(bookId) == null) {
			return json("flag", "0", "state", "0", "tip", "加入借书架失败");
		}
		Data.Plan p = data.plan(m.planId);
		if (m.siteId.equals(data.headSite)) {
			return json("flag", "0", "state", "1", "tip", "请先选择绘本馆");
		}
		if (p == null) {
			return json("flag", "0", "state", "2", "tip", "请先选择借阅计划");
		}
		if (m.shelf.contains(bookId)) {
			return json("flag", "0", "state", "3", "tip", "该书已在借书架中");
		}
		if (m.shelf.size() >= num(p.benshu, 0, 10000)) {
			return json("flag", "0", "state", "4", "tip", "借书架已满");
		}
		m.shelf.add(bookId);
		return json("flag", "1", "state", "0", "tip", "已加入借书架");
	}

	public synchronized String getBooksInShelf(String uid) {
		Data.Member m = data.member(uid);
		if (m == null) {
			return ft("0", "请先登录");
		}
		List<Object> list = new ArrayList<Object>();
		for (String id : m.shelf) {
			Data.Book b = data.book(id);
			list.add(o("bookID", b.id, "title", b.title, "mainpic", cover(b)));
		}
		Data.Plan p = data.plan(m.planId);
		return json("flag", "1", "lists", list, "allowInfo", o("bookNum", p == null ? null : p.benshu));
	}

	public synchronized String removeBookInShelf(String uid, String bookId) {
		Data.Member m = data.member(uid);
		if (m == null || !m.shelf.remove(bookId)) {
			return ft("0", "删除失败");
		}
		return ft("1", "已从借书架删除");
	}

	/** 一键换书: fills the shelf up to the plan's book count with books not on it. */
	public synchronized String fastChooseBooks(String uid) {
		Data.Member m = data.member(uid);
		Data.Plan p = m == null ? null : data.plan(m.planId);
		if (p == null) {
			return ft("0", "请先选择借阅计划");
		}
		int max = num(p.benshu, 0, 10000);
		for (Data.Book b : data.books) {
			if (m.shelf.size() >= max) {
				break;
			}
			if (!m.shelf.contains(b.id)) {
				m.shelf.add(b.id);
			}
		}
		return ft("1", "已为您选好图书");
	}

	public synchronized String doBorrow(String uid, String isRenew, String name, String[] bookids) {
		Data.Member m = data.member(uid);
		Data.Plan p = m == null ? null : data.plan(m.planId);
		if (p == null) {
			return ft("0", "请先选择借阅计划");
		}
		if (num(m.planLeft, 0, 10000) <= 0) {
			return ft("0", "您的借阅次数已用完");
		}
		Data.Borrow b = new Data.Borrow();
		if (bookids != null) {
			for (String id : bookids) {
				if (data.book(id) != null) {
					b.books.add(id);
				}
			}
		}
		if (b.books.isEmpty()) {
			return ft("0", "借书架无图书");
		}
		List<String> ids = new ArrayList<String>();
		for (Data.Borrow x : data.borrows) {
			ids.add(x.id);
		}
		b.id = nextId(data.borrows.size() + 1, ids);
		b.uid = m.uid;
		b.state = "待配送";
		b.addtime = LocalDate.now().toString();
		data.borrows.add(b);
		m.shelf.clear();
		m.planLeft = String.valueOf(num(m.planLeft, 0, 10000) - 1);
		return ft("1", "借书成功，等待配送");
	}

	/** 借阅历史, newest first; no lists at all when the member has none. */
	public synchronized String getBorrowHistory(String uid) {
		if (data.member(uid) == null) {
			return ft("0", "请先登录");
		}
		List<Object> list = new ArrayList<Object>();
		for (Data.Borrow x : data.borrows) {
			if (x.uid.equals(uid)) {
				List<Object> huibens = new ArrayList<Object>();
				for (String id : x.books) {
					Data.Book b = data.book(id);
					huibens.add(o("bookID", b.id, "title", b.title, "mainpic", cover(b)));
				}
				list.add(0, o("id", x.id, "state", x.state, "addtime", x.addtime, "huibens", huibens));
			}
		}
		if (list.isEmpty()) {
			return ft("1", "无借阅历史");
		}
		return json("flag", "1", "tip", "", "lists", list);
	}

	// ---------- 社区 ----------

	/** 帖子, newest first, page from 0, size as asked. */
	public synchronized String getTopicList(String uid, String page, String size) {
		List<Data.Topic> all = new ArrayList<Data.Topic>(data.topics);
		Collections.reverse(all);
		int n = num(size, 0, 10000);
		return topicRows(uid, slice(all, num(page, 0, 10000) * n, n));
	}

	/** Topics the member replied in, newest first, page from 1. */
	public synchronized String getReplyList(String uid, String page) {
		List<Data.Topic> all = new ArrayList<Data.Topic>();
		for (Data.Topic t : data.topics) {
			for (Data.Reply r : data.replies) {
				if (r.tid.equals(t.tid) && r.uid.equals(uid)) {
					all.add(0, t);
					break;
				}
			}
		}
		return topicRows(uid, slice(all, (num(page, 1, 10000) - 1) * MY_PAGE, MY_PAGE));
	}

	/** The member's own topics, newest first, page from 1. */
	public synchronized String getMyTopicList(String uid, String page) {
		List<Data.Topic> all = new ArrayList<Data.Topic>();
		for (Data.Topic t : data.topics) {
			if (t.uid.equals(uid)) {
				all.add(0, t);
			}
		}
		return topicRows(uid, slice(all, (num(page, 1, 10000) - 1) * MY_PAGE, MY_PAGE));
	}

	/** 通知: replies addressed to the member, newest first, page from 1; reading them marks them read. */
	public synchronized String getMyNoticeList(String uid, String page) {
		List<Data.Reply> all = new ArrayList<Data.Reply>();
		for (Data.Reply r : data.replies) {
			if (isNotice(r, uid)) {
				all.add(0, r);
				r.read = true;
			}
		}
		List<Object> list = new ArrayList<Object>();
		for (Data.Reply r : slice(all, (num(page, 1, 10000) - 1) * MY_PAGE, MY_PAGE)) {
			Data.Member w = data.member(r.uid);
			Data.Topic t = data.topic(r.tid);
			list.add(o("tid", r.tid, "uid", r.uid, "nickname", w.nickname, "posttime", r.posttime, "message",
					r.message, "avatar", avatar(w), "isFav", t.favs.contains(uid) ? "1" : "0"));
		}
		return json("lists", list);
	}

	public synchronized String getNoticeNum(String uid) {
		int count = 0;
		for (Data.Reply r : data.replies) {
			if (isNotice(r, uid) && !r.read) {
				count++;
			}
		}
		return json("count", String.valueOf(count));
	}

	/** Keys uid, message. */
	public synchronized String putTopic(Map<String, String> topic) {
		Data.Member m = data.member(topic.get("uid"));
		String message = str(topic.get("message")).trim();
		if (m == null) {
			return ft("0", "请先登录");
		}
		if (message.isEmpty()) {
			return ft("0", "内容不能为空");
		}
		List<String> ids = new ArrayList<String>();
		for (Data.Topic t : data.topics) {
			ids.add(t.tid);
		}
		Data.Topic t = new Data.Topic();
		t.tid = nextId(data.topics.size() + 1, ids);
		t.uid = m.uid;
		t.posttime = now();
		t.message = message;
		data.topics.add(t);
		return ft("1", "发表成功");
	}

	public synchronized String getTopicDetail(String tid) {
		Data.Topic t = data.topic(tid);
		if (t == null) {
			return ft("0", "帖子不存在");
		}
		Data.Member a = data.member(t.uid);
		return json("info", o("nickname", a.nickname, "posttime", t.posttime, "message", t.message, "avatar",
				avatar(a)));
	}

	/** Replies of a topic, oldest first, page from 0, size as asked. */
	public synchronized String getTopicReplayList(String tid, String page, String size) {
		List<Data.Reply> all = new ArrayList<Data.Reply>();
		for (Data.Reply r : data.replies) {
			if (r.tid.equals(tid)) {
				all.add(r);
			}
		}
		int n = num(size, 0, 10000);
		List<Object> list = new ArrayList<Object>();
		for (Data.Reply r : slice(all, num(page, 0, 10000) * n, n)) {
			Data.Member w = data.member(r.uid);
			list.add(o("pid", r.pid, "uid", r.uid, "nickname", w.nickname, "posttime", r.posttime, "message",
					r.message, "avatar", avatar(w)));
		}
		return json("lists", list);
	}

	/** Keys uid, tid, tuid (who is answered), pid ("0" or null = the topic), message. */
	public synchronized String replyTopic(Map<String, String> reply) {
		Data.Member m = data.member(reply.get("uid"));
		Data.Topic t = data.topic(reply.get("tid"));
		String message = str(reply.get("message")).trim();
		if (m == null || t == null || message.isEmpty()) {
			return ft("0", m == null ? "请先登录" : "回复失败");
		}
		List<String> ids = new ArrayList<String>();
		for (Data.Reply r : data.replies) {
			ids.add(r.pid);
		}
		Data.Reply r = new Data.Reply();
		r.pid = nextId(data.replies.size() + 1, ids);
		r.tid = t.tid;
		r.uid = m.uid;
		r.tuid = data.member(reply.get("tuid")) == null ? t.uid : reply.get("tuid");
		r.posttime = now();
		r.message = message;
		r.read = r.tuid.equals(r.uid);
		data.replies.add(r);
		return ft("1", "回复成功");
	}

	public synchronized String favTopic(String uid, String tid) {
		Data.Topic t = data.topic(tid);
		if (data.member(uid) == null || t == null || t.favs.contains(uid)) {
			return ft("0", "点赞失败");
		}
		t.favs.add(uid);
		return ft("1", "已赞");
	}

	public synchronized String unFavTopic(String uid, String tid) {
		Data.Topic t = data.topic(tid);
		if (t == null || !t.favs.remove(uid)) {
			return ft("0", "取消赞失败");
		}
		return ft("1", "已取消赞");
	}

	// ---------- helpers ----------

	private String articles(String type, String page) {
		List<Data.Article> all = new ArrayList<Data.Article>();
		for (Data.Article a : data.articles) {
			if (a.type.equals(type)) {
				all.add(a);
			}
		}
		List<Object> list = new ArrayList<Object>();
		for (Data.Article a : slice(all, num(page, 0, 10000) * ARTICLE_PAGE, ARTICLE_PAGE)) {
			list.add(o("id", a.id, "title", a.title, "url", base + "/page/" + a.id + ".html"));
		}
		return json("lists", list);
	}

	private List<Data.Book> booksOf(String type, String sortId) {
		List<Data.Book> list = new ArrayList<Data.Book>();
		for (Data.Book b : data.books) {
			if ((sortId == null || b.sort.equals(sortId)) && (!"1".equals(type) || b.audioID != null)) {
				list.add(b);
			}
		}
		return list;
	}

	private String listBySort(List<Data.Book> all, List<Data.Book> page) {
		List<Object> list = new ArrayList<Object>();
		for (Data.Book b : page) {
			list.add(o("bookID", b.id, "audio", b.audioID == null ? "0" : b.audioID, "title", b.title, "mainpic",
					cover(b)));
		}
		if (all.isEmpty()) {
			return json("flag", "0", "tip", "无该类图书", "lists", list);
		}
		return json("flag", "1", "lists", list);
	}

	private Map<String, Object> bookRow(Data.Book b) {
		return o("mainpic", cover(b), "title", b.title, "diandu", b.diandu, "bookID", b.id, "audioID",
				b.audioID == null ? "0" : b.audioID);
	}

	private String topicRows(String uid, List<Data.Topic> topics) {
		List<Object> list = new ArrayList<Object>();
		for (Data.Topic t : topics) {
			Data.Member a = data.member(t.uid);
			list.add(o("tid", t.tid, "uid", t.uid, "nickname", a.nickname, "posttime", t.posttime, "message",
					t.message, "avatar", avatar(a), "isFav", t.favs.contains(uid) ? "1" : "0"));
		}
		return json("lists", list);
	}

	private List<Data.Review> reviewsOf(String bookId) {
		List<Data.Review> list = new ArrayList<Data.Review>();
		for (Data.Review r : data.reviews) {
			if (r.bookID.equals(bookId)) {
				list.add(r);
			}
		}
		return list;
	}

	private boolean delivered(String uid, String bookId) {
		for (Data.Borrow x : data.borrows) {
			if (x.uid.equals(uid) && x.state.equals("已送达") && x.books.contains(bookId)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isNotice(Data.Reply r, String uid) {
		return r.tuid.equals(uid) && !r.uid.equals(uid);
	}

	/** null when phone, code and password pass; else the refusal tip. */
	private String checkCode(String mobile, String code, String password) {
		if (mobile == null || mobile.isEmpty() || code == null || code.isEmpty() || password == null
				|| password.isEmpty()) {
			return "请填写完整";
		}
		if (!isPhone(mobile)) {
			return "手机号码格式不正确";
		}
		if (!code.equals(data.codes.get(mobile))) {
			return "验证码不正确";
		}
		return null;
	}

	private List<String> uids() {
		List<String> ids = new ArrayList<String>();
		for (Data.Member m : data.members) {
			ids.add(m.uid);
		}
		return ids;
	}

	private String cover(Data.Book b) {
		return base + "/img/cover/" + b.id + ".png";
	}

	private String mp3(Data.Book b) {
		return base + "/audio/" + b.audioID + ".mp3";
	}

	private String avatar(Data.Member m) {
		return base + "/img/avatar/" + m.uid + ".png";
	}

	private static boolean isPhone(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	private static String nextId(int atLeast, List<String> ids) {
		int n = atLeast;
		for (String id : ids) {
			n = Math.max(n, num(id, 0, Integer.MAX_VALUE - 1) + 1);
		}
		return String.valueOf(n);
	}

	private static <T> List<T> slice(List<T> all, int from, int count) {
		if (from < 0 || count <= 0 || from >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + count)));
	}

	/** The number in s, clamped to min..max; min when s is no number. */
	private static int num(String s, int min, int max) {
		try {
			return Math.max(min, Math.min(max, Integer.parseInt(s.trim())));
		} catch (Exception e) {
			return min;
		}
	}

	private static String rate(int n, int total) {
		return new BigDecimal(n).divide(new BigDecimal(total), 2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String ft(String flag, String tip) {
		return json("flag", flag, "tip", tip);
	}

	private static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static String json(Object... kv) {
		return new Gson().toJson(o(kv));
	}
}
