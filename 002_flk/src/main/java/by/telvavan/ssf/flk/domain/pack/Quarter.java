package by.telvavan.ssf.flk.domain.pack;

public enum Quarter {
    NULL(0, null),
    FIRST(1, "Первый"),
    SECOND(2, "Второй"),
    THIRD(3, "Трейтий"),
    FOURTH(4, "Четвртый");

    private final int number;
    private final String name;


    Quarter(int number, String name) {
        this.number = number;
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }
}
