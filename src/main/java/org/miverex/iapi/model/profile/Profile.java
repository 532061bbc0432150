/*
 * Holds one profile as plain fields: each getter returns one field, and each setter overwrites one
 * field with no check and no other effect. Setter names do not follow field names, and overloads
 * that share a name reach different fields by parameter type, so the static type of the argument
 * decides which field changes. clone makes a shallow copy through Object.clone, and because every
 * field is a String, a Boolean or an int, the copy shares no object that a setter can alter.
 */
package org.miverex.iapi.model.profile;

/**
 * One AKA connection profile. Its members keep their short names: each getter is set through the
 * setter overload of its type that ProfileManager pairs with it (see writeProfileAt, resetProfile
 * and applyDefaults there). The int members use a negative value for unset.
 */
public class Profile implements Cloneable {
    /**
     * Read by ProfileCodec.getNames to build the list of names.
     */
    private String name;
    private String organization;
    /**
     * The Boolean members are boxed, so until a setter runs each one reads as null, a third state
     * apart from true and false.
     */
    private Boolean a;
    private String A;
    private String b;
    private String B;
    private String c;
    private String C;
    private String d;
    private String D;
    private Boolean e;
    private String E;
    private String f;
    private Boolean F;
    private String g;
    private Boolean G;
    private Boolean h;
    private String H;
    private String i;
    private String I;
    private Boolean j;
    private String J;
    private Boolean k;
    /**
     * K, aa, an and ao are the only int members and the only ones with an initializer; every other
     * member starts out null.
     */
    private int K = -1;
    private Boolean l;
    private String L;
    private Boolean m;
    private Boolean M;
    private String n;
    private Boolean N;
    private Boolean o;
    private Boolean O;
    private Boolean p;
    private String P;
    private Boolean q;
    private Boolean Q;
    private String r;
    private Boolean R;
    private String s;
    private String S;
    private Boolean t;
    private Boolean T;
    private Boolean u;
    private Boolean U;
    private String v;
    private Boolean V;
    private String w;
    private String W;
    private String x;
    private String X;
    private Boolean y;
    private String z;
    private String Z;
    /**
     * Starts at -1 like K and changes only through b(int).
     */
    private int aa = -1;
    private String ab;
    private String ac;
    private Boolean ad;
    private String af;
    private Boolean ag;
    private Boolean ah;
    private Boolean ai;
    private String aj;
    private Boolean ak;
    private Boolean al;
    private Boolean am;
    /**
     * Starts at -1 and changes only through c(int).
     */
    private int an = -1;
    /**
     * Starts at -1 and changes only through d(int).
     */
    private int ao = -1;
    private String ap;
    private String aq;
    private String ar;
    private String as;
    private Boolean at;
    private String au;
    private Boolean av;

    public String getName() {
        return name;
    }

    /**
     * Stores the name as given, null and empty included.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public Boolean a() {
        return a;
    }

    /**
     * The a overloads reach four fields: a(Boolean) sets a, a(String) sets b, a(boolean) sets h
     * and a(int) sets K.
     */
    public void a(Boolean value) {
        a = value;
    }

    public String A() {
        return A;
    }

    /**
     * j(String) sets A, which A() returns; j(Boolean) sets p, and the getter j() reads j, which
     * g(Boolean) sets.
     */
    public void j(String value) {
        A = value;
    }

    public String b() {
        return b;
    }

    /**
     * Sets b, which b() returns, not a.
     */
    public void a(String value) {
        b = value;
    }

    public String B() {
        return B;
    }

    /**
     * q(String) sets B, while q(Boolean) sets Q.
     */
    public void q(String value) {
        B = value;
    }

    public String c() {
        return c;
    }

    public void b(String value) {
        c = value;
    }

    public String C() {
        return C;
    }

    public void r(String value) {
        C = value;
    }

    public String d() {
        return d;
    }

    public void c(String value) {
        d = value;
    }

    public String D() {
        return D;
    }

    public void s(String value) {
        D = value;
    }

    public Boolean e() {
        return e;
    }

    /**
     * b(Boolean) sets e, b(String) sets c and b(int) sets aa.
     */
    public void b(Boolean value) {
        e = value;
    }

    public String E() {
        return E;
    }

    public void t(String value) {
        E = value;
    }

    public String f() {
        return f;
    }

    public void d(String value) {
        f = value;
    }

    public Boolean F() {
        return F;
    }

    public void k(Boolean value) {
        F = value;
    }

    public String g() {
        return g;
    }

    public void e(String value) {
        g = value;
    }

    public Boolean G() {
        return G;
    }

    public void l(Boolean value) {
        G = value;
    }

    public Boolean h() {
        return h;
    }

    /**
     * Takes a primitive, so after this call h() returns true or false, never null; before any call
     * it still returns null.
     */
    public void a(boolean value) {
        h = value;
    }

    public String H() {
        return H;
    }

    public void m(String value) {
        H = value;
    }

    public String i() {
        return i;
    }

    public void f(String value) {
        i = value;
    }

    public String I() {
        return I;
    }

    public void u(String value) {
        I = value;
    }

    public Boolean j() {
        return j;
    }

    public void g(Boolean value) {
        j = value;
    }

    public String J() {
        return J;
    }

    public void v(String value) {
        J = value;
    }

    public Boolean k() {
        return k;
    }

    public void c(Boolean value) {
        k = value;
    }

    public int K() {
        return K;
    }

    /**
     * The only setter for K; e.g. a(5) on a new profile makes K() return 5 instead of -1.
     */
    public void a(int value) {
        K = value;
    }

    public Boolean l() {
        return l;
    }

    public void d(Boolean value) {
        l = value;
    }

    public String L() {
        return L;
    }

    public void n(String value) {
        L = value;
    }

    public Boolean m() {
        return m;
    }

    public void e(Boolean value) {
        m = value;
    }

    public Boolean M() {
        return M;
    }

    public void o(Boolean value) {
        M = value;
    }

    public String n() {
        return n;
    }

    /**
     * h(String) sets n; the setter named n(String) sets L instead, and n(Boolean) sets u.
     */
    public void h(String value) {
        n = value;
    }

    public Boolean N() {
        return N;
    }

    public void p(Boolean value) {
        N = value;
    }

    public Boolean o() {
        return o;
    }

    public void i(Boolean value) {
        o = value;
    }

    public Boolean O() {
        return O;
    }

    public void r(Boolean value) {
        O = value;
    }

    public Boolean p() {
        return p;
    }

    public void j(Boolean value) {
        p = value;
    }

    public String P() {
        return P;
    }

    public void w(String value) {
        P = value;
    }

    public Boolean q() {
        return q;
    }

    public void f(Boolean value) {
        q = value;
    }

    public Boolean Q() {
        return Q;
    }

    public void q(Boolean value) {
        Q = value;
    }

    public String r() {
        return r;
    }

    public void k(String value) {
        r = value;
    }

    public Boolean R() {
        return R;
    }

    public void s(Boolean value) {
        R = value;
    }

    public String s() {
        return s;
    }

    public void l(String value) {
        s = value;
    }

    public String S() {
        return S;
    }

    public void x(String value) {
        S = value;
    }

    public Boolean t() {
        return t;
    }

    public void m(Boolean value) {
        t = value;
    }

    public Boolean T() {
        return T;
    }

    public void t(Boolean value) {
        T = value;
    }

    public Boolean u() {
        return u;
    }

    public void n(Boolean value) {
        u = value;
    }

    public Boolean U() {
        return U;
    }

    public void u(Boolean value) {
        U = value;
    }

    public String v() {
        return v;
    }

    public void o(String value) {
        v = value;
    }

    public Boolean V() {
        return V;
    }

    public void v(Boolean value) {
        V = value;
    }

    public String w() {
        return w;
    }

    /**
     * p(String) sets w, while p(Boolean) sets N.
     */
    public void p(String value) {
        w = value;
    }

    public String W() {
        return W;
    }

    public void y(String value) {
        W = value;
    }

    public String x() {
        return x;
    }

    public void g(String value) {
        x = value;
    }

    public String X() {
        return X;
    }

    public void z(String value) {
        X = value;
    }

    public Boolean y() {
        return y;
    }

    public void h(Boolean value) {
        y = value;
    }

    public String z() {
        return z;
    }

    public void i(String value) {
        z = value;
    }

    public String Z() {
        return Z;
    }

    /**
     * B(String) sets Z, while B(Boolean) sets ak.
     */
    public void B(String value) {
        Z = value;
    }

    public int aa() {
        return aa;
    }

    public void b(int value) {
        aa = value;
    }

    public String ab() {
        return ab;
    }

    public void C(String value) {
        ab = value;
    }

    public String ac() {
        return ac;
    }

    public void D(String value) {
        ac = value;
    }

    public Boolean ad() {
        return ad;
    }

    /**
     * w(Boolean) sets ad, while w(String) sets P.
     */
    public void w(Boolean value) {
        ad = value;
    }

    public String af() {
        return af;
    }

    /**
     * F(String) sets af and F(Boolean) sets at, while the getter F() reads the field F, which
     * k(Boolean) sets.
     */
    public void F(String value) {
        af = value;
    }

    public Boolean ag() {
        return ag;
    }

    public void x(Boolean value) {
        ag = value;
    }

    public Boolean ah() {
        return ah;
    }

    public void y(Boolean value) {
        ah = value;
    }

    public Boolean ai() {
        return ai;
    }

    public void z(Boolean value) {
        ai = value;
    }

    public String aj() {
        return aj;
    }

    public void A(String value) {
        aj = value;
    }

    public Boolean ak() {
        return ak;
    }

    public void B(Boolean value) {
        ak = value;
    }

    public Boolean al() {
        return al;
    }

    public void C(Boolean value) {
        al = value;
    }

    public Boolean am() {
        return am;
    }

    public void D(Boolean value) {
        am = value;
    }

    public int an() {
        return an;
    }

    public void c(int value) {
        an = value;
    }

    public int ao() {
        return ao;
    }

    public void d(int value) {
        ao = value;
    }

    public String ap() {
        return ap;
    }

    public void E(String value) {
        ap = value;
    }

    public String aq() {
        return aq;
    }

    public void G(String value) {
        aq = value;
    }

    public String ar() {
        return ar;
    }

    public void H(String value) {
        ar = value;
    }

    public String as() {
        return as;
    }

    public void I(String value) {
        as = value;
    }

    public Boolean at() {
        return at;
    }

    public void F(Boolean value) {
        at = value;
    }

    public String au() {
        return au;
    }

    /**
     * J(String) sets au; the field J that J() reads is set by v(String).
     */
    public void J(String value) {
        au = value;
    }

    public Boolean av() {
        return av;
    }

    /**
     * G(Boolean) sets av and G(String) sets aq, while the getter G() reads G, which l(Boolean)
     * sets.
     */
    public void G(Boolean value) {
        av = value;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The class implements Cloneable, so super.clone does not throw here; it copies each field
        // value as it is, with the -1 defaults and nulls included.
        return super.clone();
    }
}
