// Stand-in for the event collection SDK (packages collect, recorder, environment, model, net.fenroto).
package environment

enum class Environment2 {
    DEV,
    PRE,
    TEST,
    PRO
}
